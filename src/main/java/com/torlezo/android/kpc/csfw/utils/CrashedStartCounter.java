/*
 * Keeps a persistent counter in the private "CSFW" preferences: each call to count adds one and
 * returns the new total, which survives process restarts. The singleton holds the application
 * context.
 */
package com.torlezo.android.kpc.csfw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the restarts of the service that the system made without an intent, after a crash.
 */
public final class CrashedStartCounter {

    private static final String PREF_NAME = "CSFW";
    private static final String KEY_COUNT = "crashedStartCount";

    private static CrashedStartCounter instance;

    private final SharedPreferences preferences;

    private CrashedStartCounter(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CrashedStartCounter getInstance(Context context) {
        if (instance == null) {
            instance = new CrashedStartCounter(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized int count() {
        // The first call ever returns 1; nothing here resets the count.
        int count = preferences.getInt(KEY_COUNT, 0) + 1;
        // commit writes synchronously, so the new count is stored before count returns.
        preferences.edit().putInt(KEY_COUNT, count).commit();
        return count;
    }
}
