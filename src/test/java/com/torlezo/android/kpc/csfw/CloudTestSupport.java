package com.torlezo.android.kpc.csfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torlezo.android.kpc.csfw.receivers.CSFWStateBroadcaster;
import com.torlezo.stubs.CloudStandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Points the framework's settings at the cloud stand-in, and records the framework's states.
 */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    public static void pointAt(Context context, CloudStandIn cloud, boolean provisioned) {
        context.getSharedPreferences("CSFW", Context.MODE_PRIVATE).edit()
                .putString("loadBalancerUrl", cloud.getBalancerUrl())
                .putString("serverHost", CloudStandIn.DOMAIN)
                .putInt("serverPort", cloud.getXmppPort())
                .putString("serviceName", CloudStandIn.DOMAIN)
                .putString("username", CloudStandIn.DEVICE_USER)
                .putString("password", CloudStandIn.DEVICE_PASSWORD)
                .putString("userRole", provisioned ? "1" : "0")
                .commit();
    }

    public static List<String> recordStates(Context context) {
        List<String> states = new CopyOnWriteArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra("state"));
            }
        }, new IntentFilter(CSFWStateBroadcaster.ACTION_CSFW_STATE));
        return states;
    }
}
