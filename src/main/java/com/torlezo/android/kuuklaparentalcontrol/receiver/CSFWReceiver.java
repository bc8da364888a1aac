/*
 * Handles the CSFW state broadcast and also starts MainService whenever the app is in the
 * foreground. On READY it checks a licensed flag in the KUUKLA_LICENSE preferences. If the flag is
 * unset, it sends a LicenseMessage and stores true when the cloud reply has status OK. If the flag
 * is set, it sends a login message when the device is activated but not logged in. An OS profile
 * message follows in both cases. On CONNECTED it only obtains the AgentToCloudMessageQueue
 * instance.
 */
package com.torlezo.android.kuuklaparentalcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.interfaces.AgentCloudListener;
import com.torlezo.android.kpc.csfw.android.messages.AgentToCloudMessageQueue;
import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;
import com.torlezo.android.kuuklaparentalcontrol.PrefStore;
import com.torlezo.android.kuuklaparentalcontrol.messages.OSProfileMessage;
import com.torlezo.android.kuuklaparentalcontrol.service.MainService;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaActivationManager;
import com.torlezo.android.kuuklaparentalcontrol.time.LicenseMessage;

import org.json.JSONObject;

public class CSFWReceiver extends BroadcastReceiver {
    protected static final String TAG = CSFWReceiver.class.getSimpleName();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private String CONNECTED = "CONNECTED";
    private String READY = "READY";
    private String KUUKLA_LICENSE = "KUUKLA_LICENSE";
    private String STATE = "state";
    private String LICENSED = "licensed";
    private String STATUS = "status";
    private String OK = "OK";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Calling startService on a service that is already running only delivers onStartCommand
        // again, so this is repeated on every broadcast without creating a second instance.
        if (!AppUtil.isAppInBackground(context)) {
            Intent service = new Intent(context, MainService.class);
            context.startService(service);
        }

        // The expected action is built from this app's package name, so only state broadcasts
        // carrying that prefix are handled.
        if (intent.getAction().equals(context.getPackageName() + ".csfw.action.CSFW.STATE")) {
            String csfwState = intent.getStringExtra(STATE);

            if (csfwState.equals(READY)) {
                // The editor is kept in a field because the listener below writes through it when
                // the cloud reply arrives.
                sharedPreferences = context.getSharedPreferences(KUUKLA_LICENSE, Context.MODE_PRIVATE);
                sharedPreferencesEditor =  sharedPreferences.edit();
                if (!sharedPreferences.getBoolean(LICENSED, Boolean.FALSE)) {
                    LicenseMessage licenseMessage = new LicenseMessage(context);
                    licenseMessage.setAgentCloudListener(new AgentCloudListener() {
                        @Override
                        public void onCloudMessage(Intent intent) {
                            String message = intent.getStringExtra("message");

                            // A reply without a message extra leaves the flag unset, so the next
                            // READY sends the license message again.
                            if (message == null)
                                return;

                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                // Any other status, or a message that fails to parse as JSON, is
                                // only logged and the flag stays false.
                                if (jsonObject.has(STATUS) && jsonObject.getString(STATUS).equals(OK)) {
                                    sharedPreferencesEditor.putBoolean(LICENSED, Boolean.TRUE);
                                    sharedPreferencesEditor.commit();
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception :" + e);
                            }
                        }
                    });
                    licenseMessage.send();
                } else {
                    if (PrefStore.getActivated(context) && !PrefStore.getIsLogin(context)) {
                        KuuklaActivationManager kuuklaActivationManager = new KuuklaActivationManager(context);
                        kuuklaActivationManager.sendLoginMessage();
                    }
                }

                OSProfileMessage osProfileMessage = new OSProfileMessage(context);
                osProfileMessage.sendMessage();

            } else if (csfwState.equals(CONNECTED)) {
                // The returned queue is not used; the call only makes sure the singleton exists
                // once the connection is up.
                AgentToCloudMessageQueue.getInstance(context);
            }
        }
    }
}
