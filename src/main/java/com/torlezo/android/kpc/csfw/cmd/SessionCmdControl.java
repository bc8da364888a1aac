/*
 * Handles the session commands, reading "sessionId" from the cloud message. createSession with
 * type "CSFW" saves the id as the settings' session id and sends no job state. Any other type adds
 * the id as a key in DevaDataSource and reports "success". deleteSession resets the settings id to
 * its default, removes the key and always reports "success".
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;
import com.torlezo.android.kpc.csfw.deva.DevaDataSource;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;

public class SessionCmdControl {

    private final static String LOG_TAG = SessionCmdControl.class.getName();

    private Context mContext;
    private Intent messageIntent;

    public SessionCmdControl(Context mContext, Intent messageIntent) {
        this.mContext = mContext;
        this.messageIntent = messageIntent;
    }

    public void createSession() {
        AgentCloudMessage message = new AgentCloudMessage(mContext, messageIntent);
        String sessionId = message.getParameter("sessionId");
        String operationType = message.getParameter("type");
        // The comparison is exact and case-sensitive, so "csfw" takes the DevaDataSource path.
        if (operationType.equals("CSFW")) {
            SettingsManager.getSettingsManager(mContext).setSessionId(sessionId);
        } else {
            DevaDataSource devaDataSource = new DevaDataSource(mContext);
            devaDataSource.addSessionKey(sessionId);
            message.setState("success");
            message.sendJobStateMessageToCloud();
        }
    }

    public void deleteSession() {
        AgentCloudMessage message = new AgentCloudMessage(mContext, messageIntent);
        String sessionId = message.getParameter("sessionId");
        // The stored session id is reset even when sessionId differs from it.
        SettingsManager.getSettingsManager(mContext).setSessionId(SettingsManager.DEFAULT_SESSION_ID);
        DevaDataSource devaDataSource = new DevaDataSource(mContext);
        devaDataSource.removeSessionKey(sessionId);
        message.setState("success");
        message.sendJobStateMessageToCloud();
    }
}
