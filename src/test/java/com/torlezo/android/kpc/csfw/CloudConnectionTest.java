/*
 * Drives the communicator service through its connection states and checks the state broadcasts it
 * sends. Each step starts the service with an action intent, then runs the DeviceHost until the
 * recorded state list shows the expected state. The first phase also checks what the CloudStandIn
 * saw while connecting: one balancer request, and a session that matches the id kept in settings.
 * The later phases cover disconnect and reconnect, losing and regaining the network, and entering
 * and leaving device idle mode.
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudConnectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();

    /**
     * The extras are merged in with putExtras, so callers can build them on a plain Intent; null
     * sends the bare action.
     */
    private void send(String action, Intent extras) {
        Intent intent = new Intent(app, ARCSPCommunicatorService.class).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        app.startService(intent);
    }

    /**
     * The list keeps every state since recording began, so it is cleared first; otherwise a
     * CONNECTED from an earlier phase would satisfy the wait at once.
     */
    private boolean reaches(List<String> states, String state) {
        states.clear();
        return host.runUntil(() -> states.contains(state), 20000);
    }

    @Test
    public void connectReachesReadyAndFollowsDisconnectNetworkAndIdleMode() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            List<String> states = CloudTestSupport.connectReady(app, host, cloud);
            // The state just before the first CONNECTED must be CONNECTING, so no other state may
            // come between them.
            assertEquals("CONNECTING", states.get(states.indexOf("CONNECTED") - 1));
            assertEquals(1, cloud.balancerRequests.size());
            SettingsManager settings = SettingsManager.getSettingsManager(app);
            assertTrue(cloud.sessions.contains(settings.getSessionId()));
            // The @DMID parameter of the first getSession call must not end in "null", which shows
            // the device id was filled in before the session was requested.
            assertFalse(cloud.calls("getSession").get(0).params.get("@DMID").endsWith("null"));
            assertTrue(((ARCSPCommunicatorService) host.service(ARCSPCommunicatorService.class)).getTLSStatus());

            send(Actions.ACTION_DISCONNECT, null);
            assertTrue(reaches(states, "DISCONNECTED"));

            Intent down = new Intent().putExtra("available", false);
            send(Actions.ACTION_CONNECT, null);
            assertTrue(reaches(states, "CONNECTED"));
            send(Actions.ACTION_NETWORK_CHANGED, down);
            assertTrue(reaches(states, "WAITING_FOR_NETWORK"));
            send(Actions.ACTION_NETWORK_CHANGED, new Intent().putExtra("available", true));
            assertTrue(reaches(states, "CONNECTED"));

            PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            // The shadow PowerManager reports idle mode, and the service reads it when it handles
            // the action: idle gives WAITING_TO_CONNECT and leaving idle gives CONNECTED again.
            shadowOf(power).setIsDeviceIdleMode(true);
            send(Actions.ACTION_DEVICE_IDLE_MODE_CHANGED, null);
            assertTrue(reaches(states, "WAITING_TO_CONNECT"));
            shadowOf(power).setIsDeviceIdleMode(false);
            send(Actions.ACTION_DEVICE_IDLE_MODE_CHANGED, null);
            assertTrue(reaches(states, "CONNECTED"));
        }
    }
}
