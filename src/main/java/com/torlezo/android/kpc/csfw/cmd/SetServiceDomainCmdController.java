/*
 * Switches the cloud connection to a new service domain. start turns off the load balancer
 * setting, disconnects the current connection switch, saves the domain from the "param1" parameter
 * and then reconnects. The domain is stored between disconnect and connect, so the reconnect call
 * comes after the new value is saved.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;
import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;

public class SetServiceDomainCmdController {
    private static final String LOG_TAG = SetServiceDomainCmdController.class.getSimpleName()
            + "=================>";

    private Context mContext;
    private Intent messageIntent;

    private AgentCloudMessage cloudMessage;
    private SettingsManager mSettingsManager;

    public SetServiceDomainCmdController(Context mContext, Intent messageIntent) {
        this.mContext = mContext;
        this.messageIntent = messageIntent;
        // Both helpers are created in the constructor, so the intent is read when the object is
        // built.
        cloudMessage = new AgentCloudMessage(this.mContext, this.messageIntent);
        mSettingsManager = SettingsManager.getSettingsManager(this.mContext);
    }

    public void start() {
        mSettingsManager.setUseLoadBalancerService(false);
        // The same switch instance is disconnected and then reconnected.
        IConnectionSwitch connectionSwitch = mSettingsManager.getConnectionSwitch();
        connectionSwitch.disconnect();
        String newServiceDomain = cloudMessage.getParameter("param1");
        mSettingsManager.setServiceDomain(newServiceDomain);
        // An IllegalStateException from connect is only logged; the new domain and the disabled
        // load balancer setting stay saved.
        try {
            connectionSwitch.connect();
        } catch (IllegalStateException ise) {
            Log.d("Illegal state exception on connect request: " + ise);
        }
    }
}
