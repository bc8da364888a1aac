/*
 * Tests the framework's manifest receivers and UrlActivity directly, with no cloud connection. It
 * covers boot handling, the device id query, the mode and profile acknowledgement, the ModeHacker
 * data receivers, and opening an xmpp address. Each test delivers an intent, idles the main looper
 * so Robolectric runs the receivers, then checks presence, the started services, or the ordered
 * broadcast's result.
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.messaging.ARCSPXPMsg;
import com.torlezo.android.kpc.csfw.receivers.ModeHackerReceiver;
import com.torlezo.android.kpc.csfw.receivers.UrlActivity;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.csfw.xmpp.ARCSPXPPresenceStatus;
import com.torlezo.android.kpc.utils.JSONSharedPreferences;
import com.torlezo.app.CSFWLibraryApp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends an ordered broadcast to the manifest's receivers; returns its result code and data. */
    private String ordered(Intent intent, String permission) {
        List<String> result = new ArrayList<>();
        app.sendOrderedBroadcast(intent, permission, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                // Result code and data are joined with a colon, for example "101:[\"sent one\"]".
                result.add(getResultCode() + ":" + getResultData());
            }
        }, null, 0, null, null);
        // Idling runs the receivers and then this final receiver; if the final receiver did not
        // run, get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    @Test
    public void bootStartsTheFrameworkServicesAndConnectsKeepingTheMode() {
        ARCSPXPPresenceStatus presence = ARCSPXPPresenceStatus.getInstance(app);
        // Mode and profile are set before boot, so the boot handling must keep them in the
        // presence status.
        presence.setCurrentMode("Homework");
        presence.setCurrentProfile("Weekday-Evening");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mode=Homework;profile=Weekday-Evening", presence.getPresence().getStatus());
        List<String> started = new ArrayList<>();
        Intent service;
        // Drains the started-service queue in order; the services started without an action print
        // as "null".
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started.add(service.getComponent().getShortClassName() + " " + service.getAction());
        }
        assertEquals(List.of("com.torlezo.android.kpc.csfw.ARCSPCommunicatorService " + Actions.ACTION_CONNECT,
                "com.torlezo.android.kpc.csfw.android.service.AgentMessagingService null",
                "com.torlezo.android.kpc.csfw.android.service.DevaMessagingService null",
                "com.torlezo.android.kpc.csfw.android.service.FileUploaderService null"), started);
    }

    @Test
    public void deviceIdModeAndHackerReceiversAnswer() throws Exception {
        // The device id query answers with result code 0 and the device id as its data.
        assertEquals("0:" + CSFWLibraryApp.getDeviceId_2(),
                ordered(new Intent("com.torlezo.android.action.GET_UNIQUE_DEVICE_ID"), null));

        // Sent with the mode and profile permission; the receiver writes both names into the
        // presence status.
        app.sendBroadcast(new Intent("com.torlezo.android.action.SWITCH_MODE_PROFILE_ACK")
                .putExtra("MODE_NAME", "Child").putExtra("PROFILE_NAME", "School"),
                "com.torlezo.android.kpc.permission.SET_GET_MODE_PROFILE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mode=Child;profile=School", ARCSPXPPresenceStatus.getInstance(app).getPresence().getStatus());

        String shared = "com.torlezo.android.kpc.permission.TORLEZO_SHARED_PERMISSION";
        // Seeds the receiver's saved list with one entry, so GET_SENT_MESSAGES has something to
        // return.
        JSONSharedPreferences.saveJSONArray(app, ModeHackerReceiver.PREF_NAME, ModeHackerReceiver.KEY_SENT_MESSAGES,
                new JSONArray().put("sent one"));
        assertEquals("101:[\"sent one\"]", ordered(new Intent("com.torlezo.android.modehacker.GET_SENT_MESSAGES"), shared));
        // CLEAR answers 103 with "true", and a GET after it returns an empty JSON array.
        assertEquals("103:true", ordered(new Intent("com.torlezo.android.modehacker.CLEAR_SENT_MESSAGES"), shared));
        assertEquals("101:[]", ordered(new Intent("com.torlezo.android.modehacker.GET_SENT_MESSAGES"), shared));

        // The role is set to 1 first, so the reset to 0 by CLEAR_ALL_DATA can be seen, along with
        // the default user name.
        SettingsManager.getSettingsManager(app).setUserRole(1);
        assertEquals("104:true", ordered(new Intent("com.torlezo.android.modehacker.CLEAR_ALL_DATA"), shared));
        assertEquals(0, SettingsManager.getSettingsManager(app).getUserRole());
        assertEquals(SettingsManager.DEFAULT_USERNAME, SettingsManager.getSettingsManager(app).getUserName());
    }

    @Test
    public void urlActivitySendsTheAddressAndFinishes() {
        String url = "xmpp:parent@localhost?message";
        // Only create() is called: the activity must finish during onCreate and start the
        // communicator with ACTION_SEND.
        Activity activity = Robolectric.buildActivity(UrlActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).create().get();
        assertTrue(activity.isFinishing());
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(Actions.ACTION_SEND, send.getAction());
        // The ARCSPXPMsg carries the whole URL, query part included, as its message.
        assertEquals(url, ((ARCSPXPMsg) send.getParcelableExtra("xmppMsg")).getMessage());
    }
}
