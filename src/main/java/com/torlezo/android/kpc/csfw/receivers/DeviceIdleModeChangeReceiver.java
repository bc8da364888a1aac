/*
 * Forwards device idle mode changes to the communicator service as a foreground service start
 * carrying ACTION_DEVICE_IDLE_MODE_CHANGED, and does nothing while the app is reported as in the
 * background.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torlezo.android.kpc.csfw.ARCSPCommunicatorService;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;

public class DeviceIdleModeChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = DeviceIdleModeChangeReceiver.class
            .getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!AppUtil.isAppInBackground(context)) {
            Log.d(LOG_TAG, "DeviceIdleModeChangeReceiver: Broadcasting intent "
                    + Actions.ACTION_DEVICE_IDLE_MODE_CHANGED);
            // Only the action is passed on; the received intent's extras are not copied.
            Intent communicatorIntent = new Intent(context, ARCSPCommunicatorService.class);
            communicatorIntent.setAction(Actions.ACTION_DEVICE_IDLE_MODE_CHANGED);
            ContextCompat.startForegroundService(context, communicatorIntent);
        }
    }
}
