package com.torlezo.android.kpc.csfw;

import com.torlezo.android.kpc.csfw.utils.SettingsManager;

/**
 * The framework's log under one tag; debug lines are written only while the settings ask for them.
 */
public final class Log {

    private static final String TAG = "CSFW";

    private static SettingsManager sSettingsManager;

    private Log() {
    }

    public static void initialize(SettingsManager settingsManager) {
        sSettingsManager = settingsManager;
    }

    public static void d(String message) {
        if (sSettingsManager == null || sSettingsManager.isDebugLog()) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }
}
