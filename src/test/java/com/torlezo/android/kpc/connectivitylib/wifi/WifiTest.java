/*
 * Robolectric tests for the Wi-Fi code. Each test uses the shadowed WifiManager with Wi-Fi
 * switched on, and a MessagingInterface lambda that records every Message's what code. Assertions
 * therefore compare the exact sequence of statuses that a WifiConnectManager reported. The tests
 * cover a connect that succeeds once a connectivity broadcast shows Wi-Fi connected, a connect
 * that fails after repeated errors and removes its network, rejection of bad input, merging of
 * equal SSIDs, switching Wi-Fi off and on, and reading the last scan.
 */
package com.torlezo.android.kpc.connectivitylib.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import com.torlezo.android.kpc.connectivitylib.interfaces.MessagingInterface;
import com.torlezo.android.kpc.connectivitylib.object.WifiSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    /**
     * Statuses added from another thread and read by the test thread go through the one lock of
     * Collections.synchronizedList.
     */
    private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
    private final MessagingInterface recorder = (Message message) -> statuses.add(message.what);
    private Application context;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Every test starts with Wi-Fi on, so setOnTurnsWifiOffAndOn sees a real change on its
        // first call.
        wifiManager.setWifiEnabled(true);
    }

    @Test
    public void connectToWifiReportsSuccessOnceTheNetworkIsUp() {
        // The scan result has the same SSID as the setting and WPA2 capabilities, so the network
        // being joined appears in the scan.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP]";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(home));

        new WifiConnectManager(context, recorder)
                .connectToWifi(new WifiSetting("HomeNet", "secret-pass", WifiUtil.WifiType.WIFI_TYPE_WPA));
        // connectToWifi adds exactly one configured network. Its SSID is stored in double quotes,
        // as WifiConfiguration requires for a text SSID.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        assertEquals("\"HomeNet\"", wifiManager.getConfiguredNetworks().get(0).SSID);

        // This makes the device look connected to HomeNet: the connection info has that SSID and
        // the Wi-Fi NetworkInfo is CONNECTED.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            // a device names its network types; Robolectric's stand-ins leave the name out
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Idling the main looper runs the receiver for this broadcast before the assertion.
        // Without it, statuses would still be empty.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one SUCCESS is expected, so a repeated report would fail the test.
        assertEquals(Collections.singletonList(WifiConnectManager.WIFI_CONNECT_SUCCESS), statuses);
    }

    @Test
    public void aFailedConnectRemovesTheFirstNetworkItAdded() {
        WifiConnectManager manager = new WifiConnectManager(context, recorder);
        manager.connectToWifi(new WifiSetting("HomeNet", "secret-pass", WifiUtil.WifiType.WIFI_TYPE_WPA));
        // Network id 0 is the network that the later failure must remove.
        assertEquals(0, wifiManager.getConfiguredNetworks().get(0).networkId);
        // After four errors, the manager is expected to have reported FAILED exactly once and to
        // have removed network 0.
        for (int i = 0; i < 4; i++) {
            manager.gotError();
        }
        assertEquals(List.of(WifiConnectManager.WIFI_CONNECT_FAILED), statuses);
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void uniqueScanResultsKeepOneOfEqualSsids() {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ScanResult result = new ScanResult();
            result.SSID = "Ev";
            results.add(result);
        }
        // Two results with the same SSID "Ev" collapse into one entry.
        assertEquals(1, WifiUtil.getUniqueAndSortingScanResult(results).size());
    }

    @Test
    public void connectToWifiRefusesAMissingSsidOrInvalidType() {
        WifiConnectManager manager = new WifiConnectManager(context, recorder);
        // An empty SSID reports SSID_MISSING and an invalid type reports WIFI_TYPE_INCORRECT, in
        // the order of the calls.
        manager.connectToWifi(new WifiSetting("", "x", WifiUtil.WifiType.WIFI_TYPE_WPA));
        manager.connectToWifi(new WifiSetting("Net", "x", WifiUtil.WifiType.WIFI_TYPE_INVALID));
        assertEquals(List.of(WifiConnectManager.WIFI_CONNECT_SSID_MISSING,
                WifiConnectManager.WIFI_CONNECT_WIFI_TYPE_INCORRECT), statuses);
    }

    @Test
    public void setOnTurnsWifiOffAndOn() {
        // setOn returns true for each change, and isOn reflects the new state right away.
        assertTrue(WifiUtil.setOn(context, false));
        assertFalse(WifiUtil.isOn(context));
        assertTrue(WifiUtil.setOn(context, true));
        assertTrue(WifiUtil.isOn(context));
    }

    @Test
    public void scanThreadListFillsFromTheLastScan() {
        ScanResult result = new ScanResult();
        result.SSID = "Cafe";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(result));
        // The thread is only constructed, not started, yet getAPList already holds the results of
        // the last scan.
        WifiScanThread thread = new WifiScanThread(context, 0, recorder);
        assertEquals("Cafe", thread.getAPList().get(0).SSID);
    }
}
