/*
 * Stores the device's current mode and profile names in the shared presence status whenever a mode
 * switch is acknowledged or a mode query, such as the one BootReceiver sends at boot, is answered.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.kpc.csfw.xmpp.ARCSPXPPresenceStatus;

public class ModeAndProfileReceiver extends BroadcastReceiver {

    private static final String TAG = ModeAndProfileReceiver.class.getSimpleName() + "==================>";

    public static final String ACTION_GET_MODE_INFO = "com.torlezo.android.action.GET_MODE_PROFILE";
    public static final String ACTION_RETURN_MODE_INFO = "com.torlezo.android.action.GET_MODE_PROFILE_ACK";
    public static final String ACTION_MODE_CHANGED = "com.torlezo.android.action.SWITCH_MODE_PROFILE_ACK";

    /**
     * Static and refreshed from getInstance on every broadcast, including broadcasts with other
     * actions.
     */
    private static ARCSPXPPresenceStatus sXmppPresenceStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        sXmppPresenceStatus = ARCSPXPPresenceStatus.getInstance(context);

        // The action must not be null, since equals is called on it.
        if(intent.getAction().equals(ACTION_MODE_CHANGED) || intent.getAction().equals(ACTION_RETURN_MODE_INFO)) {
            // Missing MODE_NAME or PROFILE_NAME extras come back as null and are stored as null.
            String modeName = intent.getStringExtra("MODE_NAME");
            String profileName = intent.getStringExtra("PROFILE_NAME");
            Log.d(TAG, "broadcast received =" + intent.getAction() + " mode name=" + modeName + " profile name=" + profileName);

            sXmppPresenceStatus.setCurrentMode(modeName);
            sXmppPresenceStatus.setCurrentProfile(profileName);
        }

    }
}
