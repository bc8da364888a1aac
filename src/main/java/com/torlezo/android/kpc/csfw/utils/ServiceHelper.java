/*
 * Builds intents aimed at ARCSPCommunicatorService and starts it as a foreground service, either
 * to receive a message, to send one, or to run a bare action such as connect. Incoming message
 * text goes through a private preferences file keyed by a random UUID. Outgoing messages travel
 * whole as an intent extra.
 */
package com.torlezo.android.kpc.csfw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.torlezo.android.kpc.csfw.ARCSPCommunicatorService;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.messaging.ARCSPXPMsg;

import java.util.UUID;

public class ServiceHelper {
    private static final String CLOUD_COMMANDS_SHARED_PREF = "CLOUD_COMMANDS";

    public static void startSvcXMPPMsg(Context context, String msgStr,
                                       String from) {
        // The message body is stored in preferences; only its id travels in the intent
        SharedPreferences prefs = context.getSharedPreferences(
                CLOUD_COMMANDS_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = prefs.edit();
        // A fresh random key for each call keeps messages that arrive close together from
        // overwriting each other's stored body.
        String uuid = UUID.randomUUID().toString();
        editPref.putString(uuid, msgStr);
        // commit writes synchronously, so the body is already stored before the service can look
        // up the id.
        editPref.commit();

        Intent intent = new Intent(context, ARCSPCommunicatorService.class);
        intent.setAction(Actions.ACTION_ARCSPXP_MESSAGE_RECEIVED);
        intent.putExtra("msgId", uuid);
        intent.putExtra("from", from);
        // ContextCompat starts a foreground service on Android O and later and a plain service
        // before that.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void send(ARCSPXPMsg msg, String to, Context context) {
        Intent intent = new Intent(context, ARCSPCommunicatorService.class);
        intent.setAction(Actions.ACTION_SEND);
        // The recipient is optional; a null to means no "to" extra is set at all.
        if (to != null) {
            intent.putExtra("to", to);
        }
        intent.putExtra("xmppMsg", msg);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Only builds the intent; callers decide how to start it. Null content or to leave that extra
     * out.
     */
    public static Intent newSvcIntent(Context context, String action,
                                      String content, String to) {
        Intent intent = new Intent(context, ARCSPCommunicatorService.class);
        intent.setAction(action);
        if (content != null) {
            intent.putExtra("message", content);
        }
        if (to != null) {
            intent.putExtra("to", to);
        }
        return intent;
    }

    /**
     * Wraps plain text in an ARCSPXPMsg and sends it through the message overload.
     */
    public static void send(String content, String to, Context context) {
        ARCSPXPMsg msg = new ARCSPXPMsg(content);
        send(msg, to, context);
    }

    public static void startSvcIntent(Context context, String action) {
        // With no content and no recipient, the intent carries only the action.
        ContextCompat.startForegroundService(context, newSvcIntent(context, action, null, null));
    }

    public static void connect(Context context) {
        ServiceHelper
                .startSvcIntent(
                        context,
                        Actions.ACTION_CONNECT);
    }
}
