package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.torlezo.android.kpc.csfw.ARCSPCommunicatorService;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;

/**
 * Hands a connectivity change to the service as NETWORK_CHANGED, with whether a network is
 * available and whether this change is a fail-over to another network.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtil.isAppInBackground(context)) {
            Intent communicatorIntent = new Intent(context, ARCSPCommunicatorService.class);
            communicatorIntent.setAction(Actions.ACTION_NETWORK_CHANGED);
            communicatorIntent.putExtra("available",
                    !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            communicatorIntent.putExtra("failover",
                    intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false));
            ContextCompat.startForegroundService(context, communicatorIntent);
        }
    }
}
