/*
 * Reads the sticky battery broadcast and reports it to the cloud as a job state: the level as a
 * percentage in the state code and charging or discharging in the description, or "failed" when no
 * battery broadcast exists.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;

/**
 * Answers the battery command with the battery's level and whether it is charging, as the last
 * ACTION_BATTERY_CHANGED reported them.
 */
public class BatteryCmdControl {

    private final Context mContext;
    private final AgentCloudMessage cloudMessage;

    public BatteryCmdControl(Context context, Intent messageIntent) {
        mContext = context;
        cloudMessage = new AgentCloudMessage(context, messageIntent);
    }

    public void start() {
        // A null receiver only returns the sticky intent, so nothing stays registered.
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            cloudMessage.setState("failed");
        } else {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            cloudMessage.setState("success");
            // Level 45 on scale 50 gives 90. A non-positive scale passes the level unchanged, and
            // a missing level gives a negative code.
            cloudMessage.setStateCode(scale > 0 ? level * 100 / scale : level);
            // Any nonzero plug type counts as charging.
            cloudMessage.setStateDescription(plugged != 0 ? "charging" : "discharging");
        }
        cloudMessage.sendJobStateMessageToCloud();
    }
}
