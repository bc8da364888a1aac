/*
 * Reads the MAC address from the Wi-Fi service's current connection info through a lazily created
 * singleton, returning null when either the service or its connection info is absent.
 */
package com.torlezo.android.kpc.connectivitylib.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address of the device, or null when Wi-Fi is missing.
 */
public final class MacIDCreator {

    private static MacIDCreator instance;

    private final Context context;

    private MacIDCreator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, kept as its application context; later contexts are
     * ignored.
     */
    public static synchronized MacIDCreator getInstance(Context context) {
        if (instance == null) {
            instance = new MacIDCreator(context);
        }
        return instance;
    }

    public String getMacID() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
