/*
 * Controls the device's Wi-Fi hotspot. Each public method looks up a WifiManager method by name
 * and parameter types at runtime and calls it through one helper that turns any failure into null.
 * Callers get false or null instead of an exception.
 */
package com.torlezo.android.kpc.connectivitylib.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The hotspot calls are hidden WifiManager methods, so they are reached by reflection. A platform
 * without them reports the hotspot as off and changes nothing.
 */
public class WifiApManager {

    private static final String TAG = WifiApManager.class.getSimpleName();

    private final WifiManager wifiManager;

    public WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiApEnabled() {
        Object enabled = invoke("isWifiApEnabled", new Class<?>[0]);
        return Boolean.TRUE.equals(enabled);
    }

    public WifiConfiguration getWifiApConfiguration() {
        return (WifiConfiguration) invoke("getWifiApConfiguration", new Class<?>[0]);
    }

    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        // The lookup names the primitive boolean type to match the method's signature, while the
        // argument is passed autoboxed.
        Object result = invoke("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class},
                configuration, enabled);
        return Boolean.TRUE.equals(result);
    }

    /**
     * Any exception is logged at debug level and becomes null, whether the method is missing or
     * throws when invoked.
     */
    private Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Method method = wifiManager.getClass().getMethod(name, types);
            return method.invoke(wifiManager, args);
        } catch (Exception e) {
            Log.d(TAG, name + " is not available: " + e);
            return null;
        }
    }
}
