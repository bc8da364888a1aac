/*
 * Applies a cloud command that sets the account username and password, taken from the message
 * parameters param1 and param2. If both are non-empty, they are stored along with user role 1,
 * success is reported, and the connection is restarted when either value differs from the stored
 * one. Otherwise failure is reported and the settings stay unchanged.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;
import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;

public class UserCredentialsCmdControl {
    private Context mContext;
    private static final String LOG_TAG = UserCredentialsCmdControl.class
            .getName();
    private Intent messageIntent;

    public UserCredentialsCmdControl(Context c, Intent intent) {
        mContext = c;
        messageIntent = intent;
    }

    public void setUserCredentials() {
        AgentCloudMessage mAgentCloudMessage = new AgentCloudMessage(mContext,
                messageIntent);

        SettingsManager sSettingsMgr = SettingsManager
                .getSettingsManager(mContext);
        IConnectionSwitch cSwitch = sSettingsMgr.getConnectionSwitch();

        // Set username and password
        String username = mAgentCloudMessage
                .getParameter("param1");
        String password = mAgentCloudMessage
                .getParameter("param2");

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            String oldUsername = sSettingsMgr.getUserName();
            String oldPassword = sSettingsMgr.getPassword();
            // Null stored values become empty strings, so the comparison below cannot fail on null
            // and a first-time setup counts as a change.
            oldUsername = oldUsername == null ? "" : oldUsername;
            oldPassword = oldPassword == null ? "" : oldPassword;
            sSettingsMgr.setUserName(username);
            sSettingsMgr.setPassword(password);

            sSettingsMgr.setUserRole(1);
            Log.d(LOG_TAG, "username and password set successfully");
            mAgentCloudMessage.setState("success");
            mAgentCloudMessage.sendJobStateMessageToCloud();
            // The connection is restarted after success is reported, and only when a value
            // changed, so resending the same credentials leaves the connection alone.
            if (!oldPassword.equals(password)
                    || !oldUsername.equals(username)) {
                cSwitch.disconnect();
                cSwitch.connect();
            }
        } else {
            mAgentCloudMessage.setState("failed");
            mAgentCloudMessage.sendJobStateMessageToCloud();
        }
    }
}
