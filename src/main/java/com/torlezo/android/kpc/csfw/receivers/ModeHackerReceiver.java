/*
 * Records the framework's sent and received messages as JSON arrays in a shared preferences file
 * and exposes them through ordered broadcasts, along with clear and reset commands. Other code
 * appends with recordMessage. A caller sends one of the five actions as an ordered broadcast and
 * reads the result code and data set here. Each action has its own result code from 100 to 104,
 * and read results carry the whole array as a JSON string.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.kpc.csfw.connection.IConnectionSwitch;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.utils.JSONSharedPreferences;
import com.torlezo.app.CSFWLibraryApp;

import org.json.JSONArray;
import org.json.JSONException;

public class ModeHackerReceiver extends BroadcastReceiver {

    private static final String TAG = ModeHackerReceiver.class.getSimpleName() + "==================>";

    private static final String ACTION_GET_RECEIVED_MESSAGES = "com.torlezo.android.modehacker.GET_RECEIVED_MESSAGES";
    private static final String ACTION_GET_SENT_MESSAGES = "com.torlezo.android.modehacker.GET_SENT_MESSAGES";
    private static final String ACTION_CLEAR_RECEIVED_MESSAGES = "com.torlezo.android.modehacker.CLEAR_RECEIVED_MESSAGES";
    private static final String ACTION_CLEAR_SENT_MESSAGES = "com.torlezo.android.modehacker.CLEAR_SENT_MESSAGES";
    private static final String ACTION_CLEAR_ALL_DATA = "com.torlezo.android.modehacker.CLEAR_ALL_DATA";

    /**
     * When a JSON read fails no result is set, so the sender sees whatever initial code and data
     * it supplied.
     */
    private static final int RESULT_CODE_GET_RECEIVED_MESSAGES = 100;
    private static final int RESULT_CODE_GET_SENT_MESSAGES = 101;
    private static final int RESULT_CODE_CLEAR_RECEIVED_MESSAGES = 102;
    private static final int RESULT_CODE_CLEAR_SENT_MESSAGES = 103;
    private static final int RESULT_CODE_CLEAR_ALL_DATA = 104;

    public static final String PREF_NAME = "CSFW_SHARED_PREF";
    public static final String KEY_RECEIVED_MESSAGES = "RCV";
    public static final String KEY_SENT_MESSAGES = "SENT";

    /**
     * Adds a message the framework sent or received to the list kept under the key
     * (KEY_SENT_MESSAGES or KEY_RECEIVED_MESSAGES) that this receiver returns.
     */
    public static synchronized void recordMessage(String key, String message) {
        // Synchronizing on the class makes the load-append-save sequence atomic among callers of
        // this method, so two concurrent records cannot overwrite each other's entry.
        Context context = CSFWLibraryApp.getContext();
        try {
            JSONArray messages = JSONSharedPreferences.loadJSONArray(context, PREF_NAME, key);
            // put appends to the array and returns it, so the saved array is the old list plus
            // this message; for example, ["a"] becomes ["a","b"].
            JSONSharedPreferences.saveJSONArray(context, PREF_NAME, key, messages.put(message));
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Results can only be returned to an ordered broadcast, so other broadcasts are ignored.
        if (isOrderedBroadcast()) {

            if (intent.getAction().equals(ACTION_GET_RECEIVED_MESSAGES)) {
                try {
                    // The result data is the stored array's JSON text, for example ["hello"].
                    setResult(RESULT_CODE_GET_RECEIVED_MESSAGES,
                            JSONSharedPreferences.loadJSONArray(CSFWLibraryApp.getContext(), PREF_NAME, KEY_RECEIVED_MESSAGES).toString(),
                            null);

                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
            } else if (intent.getAction().equals(ACTION_GET_SENT_MESSAGES)) {
                try {
                    setResult(RESULT_CODE_GET_SENT_MESSAGES,
                            JSONSharedPreferences.loadJSONArray(CSFWLibraryApp.getContext(), PREF_NAME, KEY_SENT_MESSAGES).toString(),
                            null);

                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
            } else if (intent.getAction().equals(ACTION_CLEAR_RECEIVED_MESSAGES)) {
                JSONSharedPreferences.remove(CSFWLibraryApp.getContext(), PREF_NAME, KEY_RECEIVED_MESSAGES);
                // The clear commands report the string true without checking whether the key
                // existed.
                setResult(RESULT_CODE_CLEAR_RECEIVED_MESSAGES, "true", null);
            } else if (intent.getAction().equals(ACTION_CLEAR_SENT_MESSAGES)) {

                JSONSharedPreferences.remove(CSFWLibraryApp.getContext(), PREF_NAME, KEY_SENT_MESSAGES);
                setResult(RESULT_CODE_CLEAR_SENT_MESSAGES, "true", null);

            } else if (intent.getAction().equals(ACTION_CLEAR_ALL_DATA)) {
                SettingsManager settingsManager = SettingsManager.getSettingsManager(context);
                // After the data is wiped, the account is reset to the default user name, a fixed
                // password and role 0, so the role check for READY in CSFWStateBroadcaster fails
                // until the role is 1 again.
                boolean success = CSFWLibraryApp.clearApplicationData();
                settingsManager.setUserName(SettingsManager.DEFAULT_USERNAME);
                settingsManager.setPassword("<DEFAULT_PASSWORD>");
                settingsManager.setUserRole(0);

                IConnectionSwitch connectionSwitch =  settingsManager.getConnectionSwitch();
                // Disconnects before the result is set and reconnects afterwards, once the user
                // name, password and role have been reset.
                connectionSwitch.disconnect();
                setResult(RESULT_CODE_CLEAR_ALL_DATA, String.valueOf(success), null);
                connectionSwitch.connect();

            }
        }
    }
}
