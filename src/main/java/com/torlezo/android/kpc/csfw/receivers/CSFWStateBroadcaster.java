/*
 * Turns connection state changes into sticky CSFW state broadcasts. While the app is not in the
 * background, it also starts the messaging and upload services for every broadcast it receives. A
 * connection-changed intent carries the new state as an enum ordinal, and each state maps to a
 * string sent under the state extra. CONNECTED is followed by READY once the settings hold a
 * non-empty session ID and a user role of 1, either at once or from a polling thread that any
 * other state stops. Broadcasts go through the context given to the constructor, not the one
 * passed to onReceive.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.service.AgentMessagingService;
import com.torlezo.android.kpc.csfw.android.service.DevaMessagingService;
import com.torlezo.android.kpc.csfw.android.service.FileUploaderService;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.csfw.xmpp.XPState;
import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;
import com.torlezo.app.CSFWLibraryApp;

public final class CSFWStateBroadcaster extends BroadcastReceiver {

    private static final String CSFW_STATE_READY = "READY";
    private static final String CSFW_STATE_CONNECTED = "CONNECTED";
    private static final String CSFW_STATE_CONNECTING = "CONNECTING";

    private static final String CSFW_STATE_DISCONNECTING = "DISCONNECTING";
    private static final String CSFW_STATE_DISCONNECTED = "DISCONNECTED";

    private static final String CSFW_STATE_WAITING_TO_CONNECT = "WAITING_TO_CONNECT";
    private static final String CSFW_STATE_WAITING_FOR_NETWORK = "WAITING_FOR_NETWORK";
    private static final String KEY_STATE = "state";
    /**
     * Built from the package name when the class is loaded, so CSFWLibraryApp must have its
     * context set first; for a package a.b the action is a.b.csfw.action.CSFW.STATE.
     */
    public static final String ACTION_CSFW_STATE = CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.CSFW.STATE";

    /**
     * At most one polling thread runs at a time; the synchronized start and stop methods guard it.
     */
    private Thread sessionIdWaitingThread;
    private Context context;
    /**
     * Static and replaced on every onReceive; the polling thread reads whichever instance is
     * current.
     */
    private static SettingsManager settingsManager;

    /**
     * Holds the last received intent so onConnectionStateChanged can read its extras.
     */
    private Intent intent;

    public CSFWStateBroadcaster(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.intent = intent;

        String action = intent.getAction();

        settingsManager = SettingsManager.getSettingsManager(context);

        if (action.equals(Actions.ACTION_ARCSPXP_CONNECTION_CHANGED)) {
            onConnectionStateChanged();
        }

        if(!AppUtil.isAppInBackground(context)) {
            Intent agentMessagingServiceIntent = new Intent(context, AgentMessagingService.class);
            agentMessagingServiceIntent.putExtras(intent);
            ContextCompat.startForegroundService(context, agentMessagingServiceIntent);

            Intent deviceMessagingServiceIntent = new Intent(context, DevaMessagingService.class);
            deviceMessagingServiceIntent.putExtras(intent);
            ContextCompat.startForegroundService(context, deviceMessagingServiceIntent);

            Intent fileUploaderServiceIntent = new Intent(context, FileUploaderService.class);
            ContextCompat.startForegroundService(context, fileUploaderServiceIntent);
        }
    }

    private void onConnectionStateChanged() {
        // Read the XPState
        int stateCode = intent.getIntExtra("new_state", 0);
        // The extra is an ordinal: a missing extra gives 0 and so the first XPState constant, and
        // a value outside the enum's range throws ArrayIndexOutOfBoundsException.
        XPState state = XPState.values()[stateCode];

        // Send broadcast
        switch (state) {
            case CONNECTED:
                broadcastCSFWState(CSFW_STATE_CONNECTED);
                // Send READY right away if a session ID is already known, otherwise wait for it
                if ( settingsManager.getUserRole() == 1 && ! TextUtils.isEmpty(settingsManager.getSessionId())) {
                    broadcastCSFWState(CSFW_STATE_READY);
                } else {
                    startSessionIdWaitingThread();
                }
                break;
            case CONNECTING:
                // Leaving CONNECTED cancels any pending wait, so READY is not sent after the
                // connection has moved on.
                stopSessionIdWaitingThread();
                broadcastCSFWState(CSFW_STATE_CONNECTING);
                break;
            case DISCONNECTED:
                stopSessionIdWaitingThread();
                broadcastCSFWState(CSFW_STATE_DISCONNECTED);
                break;
            case DISCONNECTING:
                stopSessionIdWaitingThread();
                broadcastCSFWState(CSFW_STATE_DISCONNECTING);
                break;
            case WAITING_TO_CONNECT:
                stopSessionIdWaitingThread();
                broadcastCSFWState(CSFW_STATE_WAITING_TO_CONNECT);
                break;
            case WAITING_FOR_NETWORK:
                stopSessionIdWaitingThread();
                broadcastCSFWState(CSFW_STATE_WAITING_FOR_NETWORK);
                break;
            default:
                break;

        }
    }

    private synchronized void startSessionIdWaitingThread() {
        // A thread that is still alive is kept, so repeated CONNECTED events do not start a second
        // poller.
        if (sessionIdWaitingThread == null || !sessionIdWaitingThread.isAlive()) {
            sessionIdWaitingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        Log.d("Waiting for session ID");
                        // Checked once a second, starting at once; for example, a session ID
                        // stored 2.5 s after CONNECTED is seen on the check at about 3 s, and
                        // READY follows.
                        if (!TextUtils.isEmpty(settingsManager.getSessionId()) && settingsManager.getUserRole() == 1) {
                            Log.d("Session ID received, send: " + CSFW_STATE_READY);
                            broadcastCSFWState(CSFW_STATE_READY);
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt makes the current or next sleep throw, which ends
                                // the loop without broadcasting.
                                break;
                            }
                        }
                    }
                }
            });
            sessionIdWaitingThread.start();
        }
    }

    private synchronized void stopSessionIdWaitingThread() {
        if (sessionIdWaitingThread != null && sessionIdWaitingThread.isAlive()) {
            sessionIdWaitingThread.interrupt();
            // Clearing the field lets the next CONNECTED start a fresh thread even if the
            // interrupted one has not yet exited.
            sessionIdWaitingThread = null;
        }
    }

    private void broadcastCSFWState(String state) {
        Log.i("New CSFW state: " + state);
        Intent intent = new Intent(ACTION_CSFW_STATE);
        intent.putExtra(KEY_STATE, state);
        // Sticky, so a receiver registered later still gets the most recent state when it
        // registers.
        context.sendStickyBroadcast(intent);
    }
}
