package com.torlezo.android.kpc.csfw;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.messages.AgentToCloudMessageQueue;
import com.torlezo.android.kpc.csfw.receivers.CSFWStateBroadcaster;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Points the framework's settings at the cloud stand-in, and records the framework's states.
 */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    /**
     * The extras of the first job state the cloud got for a message, or null.
     */
    public static JSONObject jobState(CloudStandIn cloud, String msgId) throws JSONException {
        for (CloudStandIn.Call call : cloud.calls("updateDeviceStatesFromDevice")) {
            if (msgId.equals(call.params.get("messageId"))) {
                return new JSONObject(call.params.get("extras"));
            }
        }
        return null;
    }

    /**
     * Connects the framework to the cloud and waits until it is READY, creating the app's message
     * queue on CONNECTED and repeating CONNECT as the app's main service does.
     */
    public static List<String> connectReady(Context context, DeviceHost host, CloudStandIn cloud) {
        cloud.pointAppAt(context, true);
        List<String> states = recordStates(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("CONNECTED".equals(intent.getStringExtra("state"))) {
                    AgentToCloudMessageQueue.getInstance(context);
                }
            }
        }, new IntentFilter(CSFWStateBroadcaster.ACTION_CSFW_STATE));
        for (int i = 0; i < 15 && !states.contains("READY"); i++) {
            context.startService(new Intent(context, ARCSPCommunicatorService.class).setAction(Actions.ACTION_CONNECT));
            host.runUntil(() -> states.contains("READY"), 2000);
        }
        if (!states.contains("READY")) {
            throw new AssertionError("not READY: " + states);
        }
        return states;
    }

    /**
     * The permission each receiver registered for an action asks of the broadcast's sender.
     */
    public static List<String> senderPermissions(Context context, String action) {
        List<String> permissions = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper
                : Shadows.shadowOf((Application) context.getApplicationContext()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(action)) {
                permissions.add(wrapper.broadcastPermission);
            }
        }
        return permissions;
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
