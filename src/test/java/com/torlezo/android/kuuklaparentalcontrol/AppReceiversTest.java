/*
 * Checks how the app reacts to boot completion, phone state broadcasts and a connect request to
 * ARCSPCommunicatorService. setUpDevice enables the KuuklaLauncher component and stores the user's
 * permission. The first test shows that boot starts nothing until that is done, and it idles the
 * main looper after each broadcast so receivers run before the asserts. The second test uses
 * DeviceHost and CloudStandIn so the connection can reach READY. It checks that the licence
 * assignment and the device profile are sent, while login waits until the licence flag and
 * activation are both set.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.torlezo.android.kpc.csfw.ARCSPCommunicatorService;
import com.torlezo.android.kpc.csfw.CloudTestSupport;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A device the parent has set up: the launcher is a HOME and the agreement accepted. */
    private void setUpDevice() {
        // DONT_KILL_APP keeps the test's own process running while the component state changes.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, KuuklaLauncher.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        PrefStore.setUserPermission(app, true);
    }

    @Test
    public void bootStartsTheLauncherAndACallLocksThePhone() {
        // Before setUpDevice has run, a boot broadcast must start no activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        setUpDevice();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the device is set up, the same broadcast starts KuuklaLauncher.
        assertEquals(KuuklaLauncher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A ringing state sets the phone lock and the launcher's static isCalling flag; the idle
        // state below clears both again.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefStore.getPhoneLock(app));
        assertTrue(KuuklaLauncher.isCalling);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefStore.getPhoneLock(app));
        assertFalse(KuuklaLauncher.isCalling);
    }

    @Test
    public void bootReachesReadyAndSendsTheLicenceRequestAndProfileAndLoginOnlyBehindTheLicence() throws Exception {
        DeviceHost host = new DeviceHost();
        try (CloudStandIn cloud = new CloudStandIn()) {
            SwitchStandIn.register(app);
            cloud.pointAppAt(app, true);
            // Records the connection states by name, so the wait below can look for READY.
            List<String> states = CloudTestSupport.recordStates(app);
            setUpDevice();
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // follow(null, 0) is expected to return the activity the boot broadcast started, which
            // must be KuuklaLauncher.
            assertEquals(KuuklaLauncher.class, host.follow(null, 0).getClass());

            // All three must hold within 40000 of host time: READY reached, a licence assignment
            // call made and a profile upload made.
            assertTrue(host.runUntil(() -> states.contains("READY") && !cloud.calls("assignLicenceToDevice").isEmpty()
                    && !cloud.calls("updateDeviceProfileFromDevice").isEmpty(), 40000));
            // The extras parameter carries the profile as a JSON string, so it is parsed before
            // its keys are checked.
            JSONObject profile = new JSONObject(cloud.calls("updateDeviceProfileFromDevice").get(0).params.get("extras"));
            assertTrue(profile.has("osVersion"));
            // Another 1000 of host time gives slower work a chance to run; the licence flag must
            // still be false and no login call may have been made.
            host.runFor(1000);
            assertFalse(app.getSharedPreferences("KUUKLA_LICENSE", Context.MODE_PRIVATE).getBoolean("licensed", false));
            assertTrue(cloud.calls("login").isEmpty());

            // behind the licence: a licensed, activated device logs in on READY
            app.getSharedPreferences("KUUKLA_LICENSE", Context.MODE_PRIVATE).edit().putBoolean("licensed", true).commit();
            PrefStore.setActivated(app, true);
            PrefStore.setEmail(app, "parent@example.com");
            // An ACTION_CONNECT start makes the service connect again with licence and activation
            // now set, and this time the login carries the stored email.
            app.startService(new Intent(app, ARCSPCommunicatorService.class).setAction(Actions.ACTION_CONNECT));
            assertTrue(host.runUntil(() -> PrefStore.getIsLogin(app), 20000));
            assertEquals("parent@example.com", cloud.calls("login").get(0).params.get("email"));
        }
    }
}
