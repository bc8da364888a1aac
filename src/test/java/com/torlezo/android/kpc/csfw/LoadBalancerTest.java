/*
 * Checks that LoadBalancerService.updateDMSAddress takes the server host and port from a balancer
 * whose certificate the app trusts, and ignores a balancer served from another keystore. The same
 * SettingsManager is used in both blocks, so the second block can check that the port written by
 * the first is left as it was.
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.torlezo.android.kpc.csfw.android.service.LoadBalancerService;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.app.CSFWLibraryApp;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadBalancerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void balancerAddressIsTakenOnlyFromTheTrustedCertificate() throws Exception {
        // The DeviceHost is built but not kept; the test does not use it afterwards.
        new DeviceHost();
        SettingsManager settings;
        try (CloudStandIn cloud = new CloudStandIn()) {
            cloud.pointAppAt(app, false);
            settings = SettingsManager.getSettingsManager(app);
            // A port of 1 and an unset domain are written first, so the asserts show that both
            // were overwritten.
            settings.setServerPort(1);
            settings.setServiceDomain("unset.example");
            new LoadBalancerService(settings).updateDMSAddress();
            assertEquals(CloudStandIn.DOMAIN, settings.getServerHost());
            assertEquals(cloud.getXmppPort(), settings.getServerPort());
            // The balancer's first request carries the library's device id.
            assertEquals(CSFWLibraryApp.getDeviceId_2(), cloud.balancerRequests.get(0));
        }
        try (CloudStandIn rogue = CloudStandIn.withBalancerKeystore("/certs/other.jks")) {
            // loadBalancerUrl is pointed at the second balancer; commit writes it at once, so the
            // next update reads it.
            app.getSharedPreferences("CSFW", Context.MODE_PRIVATE).edit()
                    .putString("loadBalancerUrl", rogue.getBalancerUrl()).commit();
            int port = settings.getServerPort();
            new LoadBalancerService(settings).updateDMSAddress();
            // The host becomes empty, the port is unchanged, and the second balancer received no
            // request.
            assertEquals("", settings.getServerHost());
            assertEquals(port, settings.getServerPort());
            assertTrue(rogue.balancerRequests.isEmpty());
        }
    }
}
