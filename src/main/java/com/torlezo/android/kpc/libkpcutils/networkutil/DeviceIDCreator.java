/*
 * Produces a device id of a requested kind and keeps the first one produced in private
 * preferences, so later calls to getDeviceID return that same id and type. getDeviceIdWithType
 * builds the id through createDeviceId and stores it only while nothing is stored yet. getDeviceID
 * reads the stored pair and otherwise falls back to the kept UUID, which is itself written once
 * and reused. DeviceIdModel carries an id together with its numeric type.
 */
package com.torlezo.android.kpc.libkpcutils.networkutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torlezo.android.kpc.connectivitylib.wifi.MacIDCreator;

import java.util.UUID;

/**
 * Makes the device id of a given type: 1 IMEI, 2 Android id, 3 Wi-Fi MAC, 4 a random UUID made
 * once and kept. The first id made is stored with its type under the keys DeviceIdUtil reads.
 */
public final class DeviceIDCreator {

    public static final String TAG_SHARED_PREFERENCES = "DeviceIdPreferences";

    private static final String KEY_DEVICE_ID = "deviceID";
    private static final String KEY_DEVICE_ID_TYPE = "deviceIDType";
    private static final String KEY_UUID = "uuid";

    private static DeviceIDCreator instance;

    private final Context context;
    private final SharedPreferences preferences;

    private DeviceIDCreator(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(TAG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized DeviceIDCreator getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIDCreator(context);
        }
        return instance;
    }

    public void saveDeviceId(String deviceId, int type) {
        // Both keys go in one edit, and commit writes synchronously, so the pair is on disk before
        // the call returns.
        preferences.edit().putString(KEY_DEVICE_ID, deviceId).putInt(KEY_DEVICE_ID_TYPE, type).commit();
    }

    /**
     * The stored id, or else a new one of type 4.
     */
    public DeviceIdModel getDeviceID() {
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        int type = preferences.getInt(KEY_DEVICE_ID_TYPE, -1);
        // Both halves must be present: an id without a type, or a type without an id, is ignored
        // and a UUID id is used instead.
        if (!TextUtils.isEmpty(deviceId) && type != -1) {
            return new DeviceIdModel(deviceId, type);
        }
        return getDeviceIdWithType(DeviceIdModel.TYPE_UUID);
    }

    /**
     * Null when the device has no id of that type.
     */
    public DeviceIdModel getDeviceIdWithType(int type) {
        String deviceId = createDeviceId(type);
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // Only the first id is kept; e.g. if a type 1 request stores an IMEI, a later type 2
        // request returns the Android id but leaves the IMEI stored.
        if (TextUtils.isEmpty(preferences.getString(KEY_DEVICE_ID, null))) {
            saveDeviceId(deviceId, type);
        }
        return new DeviceIdModel(deviceId, type);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String createDeviceId(int type) {
        try {
            switch (type) {
                case DeviceIdModel.TYPE_IMEI:
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    return telephony == null ? null : telephony.getDeviceId();
                case DeviceIdModel.TYPE_ANDROID_ID:
                    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                case DeviceIdModel.TYPE_MAC:
                    return MacIDCreator.getInstance(context).getMacID();
                case DeviceIdModel.TYPE_UUID:
                    // The UUID is generated only while its key is absent, so every call after the
                    // first returns the same string.
                    if (!preferences.contains(KEY_UUID)) {
                        preferences.edit().putString(KEY_UUID, UUID.randomUUID().toString()).commit();
                    }
                    return preferences.getString(KEY_UUID, null);
                default:
                    return null;
            }
        } catch (SecurityException e) {
            return null;
        }
    }

    public static class DeviceIdModel {

        static final int TYPE_IMEI = 1;
        static final int TYPE_ANDROID_ID = 2;
        static final int TYPE_MAC = 3;
        static final int TYPE_UUID = 4;

        private static final String[] NAMES = {"IMEI", "ANDROID_ID", "MAC", "UUID"};

        private final String deviceId;
        private final int type;

        DeviceIdModel(String deviceId, int type) {
            this.deviceId = deviceId;
            this.type = type;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getType() {
            return type;
        }

        public String getBeautifulName(int type) {
            // Maps 1 to 4 onto NAMES at index type − 1, e.g. 3 gives MAC; any value outside that
            // range gives UNKNOWN.
            return type >= TYPE_IMEI && type <= TYPE_UUID ? NAMES[type - 1] : "UNKNOWN";
        }
    }
}
