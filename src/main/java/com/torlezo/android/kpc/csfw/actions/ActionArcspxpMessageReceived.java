package com.torlezo.android.kpc.csfw.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

/**
 * Runs a command only if its message id is still stored in the CLOUD_COMMANDS preferences, then
 * removes that id.
 */
public class ActionArcspxpMessageReceived extends ActionCommand {

    private static final String CLOUD_COMMANDS_SHARED_PREF = "CLOUD_COMMANDS";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private PowerManager.WakeLock wakeLock;

    public ActionArcspxpMessageReceived(Context context, PowerManager.WakeLock partialWakeLock) {
        super(context);
        wakeLock = partialWakeLock;

        // The store is wiped when this is constructed, so ids saved before then can no longer be
        // run.
        pref = context.getSharedPreferences(CLOUD_COMMANDS_SHARED_PREF, Context.MODE_PRIVATE);
        editor = pref.edit();
        //clear storage at startup
        editor.clear().commit();
    }


    @Override
    public void execute(final Intent intent) {
        // Intents without msgId return here and leave the store unchanged.
        if (intent == null || !intent.hasExtra("msgId")) {
            return;
        }
        String messageId = intent.getStringExtra("msgId");
        if (messageId != null && pref.contains(messageId)) {
            //Only process if stored in Shared pref
            String commandMessage = pref.getString(messageId, null);
            if (commandMessage != null) {
                //Execute command message must only be called with wake lock
                wakeLock.acquire();
                handleCommandFromXMPP(commandMessage);
                wakeLock.release();
            }
        }
        //remove messages stored in shared pref in all cases
        editor.remove(messageId);
        editor.commit();

    }

    private void handleCommandFromXMPP(String commandMsg) {
        //executeCommand must be called with wake lock
        executeCommand(commandMsg);
    }
}
