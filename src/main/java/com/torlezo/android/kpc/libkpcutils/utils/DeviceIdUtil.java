/*
 * Resolves a device identifier and its numeric type, keeping both in static fields and in the
 * preference keys deviceID and deviceIDType. getDeviceId reloads the stored pair and returns the
 * ID if both parts are present. If only the type is missing, it tries to recover it by matching
 * the ID against what DeviceIDCreator produces for types 1 to 4. Otherwise it asks DeviceIDCreator
 * for a type-4 ID, and any exception falls back to DeviceIDCreator's default ID. The static fields
 * are shared by all callers and overwritten on each call.
 */
package com.torlezo.android.kpc.libkpcutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.kpc.libkpcutils.networkutil.DeviceIDCreator;
import com.torlezo.android.kpc.libkpcutils.networkutil.DeviceIDCreator.DeviceIdModel;

public final class DeviceIdUtil {
    private static final String TAG = DeviceIdUtil.class.getSimpleName();

    /**
     * deviceIdTypeRecovery and getDevIdFromModiverse use this handle directly, so it must first be
     * set by a getDeviceId call.
     */
    private static SharedPreferences sharedPreferences;

    private static String deviceId = null;
    /**
     * -1 marks an unknown type throughout. The types searched here run from 1 to 4.
     */
    private static int deviceIdType = -1;

    private DeviceIdUtil() {

    }

    private static void setDeviceIdAndTypeFromSharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(
                DeviceIDCreator.TAG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        deviceId = sharedPreferences.getString("deviceID", null);
        deviceIdType = sharedPreferences.getInt("deviceIDType", -1);
        Log.i(TAG, "deviceID Type on Shared Pref: " + deviceIdType);
        Log.i(TAG, "deviceID on Shared Pref: " + deviceId);
    }

    private static boolean isDeviceIdAndTypeAssigned() {
        // Assigned means a non-empty ID and a type other than -1. The two checks below cover the
        // ID-present case with the type missing.
        return (!TextUtils.isEmpty(deviceId) && deviceIdType != -1);
    }

    private static boolean isOnlyTypeUnassigned() {
        return (!TextUtils.isEmpty(deviceId) && deviceIdType == -1);
    }

    private static boolean isTypeUnassigned() {
        return deviceIdType == -1;
    }

    private static void saveDeviceIdAndType(Context context) {
        // Persists through DeviceIDCreator rather than through the local preferences handle.
        DeviceIDCreator.getInstance(context).saveDeviceId(deviceId, deviceIdType);
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }

        Log.i(TAG, "Get deviceId");

        try {
            sharedPreferences = context.getSharedPreferences(
                    DeviceIDCreator.TAG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // Reloads both fields from storage, so values left from a previous call do not decide
            // the branch.
            setDeviceIdAndTypeFromSharedPref(context);

            if (isDeviceIdAndTypeAssigned()) {
                Log.i(TAG, "DeviceID returned from mode cache: " + deviceId + " Type:" + deviceIdType);
                return deviceId;
            } else if (isOnlyTypeUnassigned()) {
                Log.i(TAG, "Recovering deviceID type...");
                // apply() updates the in-memory preferences at once, so rereading the key here
                // sees the recovered type.
                if (deviceIdTypeRecovery(context, deviceId)) {
                    deviceIdType = sharedPreferences.getInt("deviceIDType", -1);
                    Log.i(TAG, "DeviceID Type Recovered Successfully : " + deviceIdType);
                    return deviceId;
                } else {
                    getDevIdFromModiverse(context);
                }
            } else {
                // Reached when no ID is stored, whatever the stored type.
                getDevIdFromModiverse(context);
            }

        } catch (Exception e) {
            Log.d(TAG, "device id cannot be taken from deviceStatusManager");
            /**
             * Fall back to DeviceIDCreator when the lookup fails.
             */
            DeviceIdModel devIdModel = DeviceIDCreator.getInstance(context).getDeviceID();

            // If the creator returns null, the fields keep the values they had when the exception
            // was thrown.
            if (devIdModel != null) {
                deviceId = devIdModel.getDeviceId();
                deviceIdType = devIdModel.getType();
                Log.i("DeviceID", "DeviceIDCreator - DeviceID + " + deviceId + " DeviceIDType " + deviceIdType);
            }
        }

        // Only a complete pair is saved. An ID with type -1 is still returned but not persisted.
        if (isDeviceIdAndTypeAssigned()) {
            saveDeviceIdAndType(context);
        }

        return deviceId;
    }

    private static void getDevIdFromModiverse(Context context) {
        // Runs when no ID is loaded, or when an ID is loaded with type -1.
        if (TextUtils.isEmpty(deviceId) || isOnlyTypeUnassigned()) {
            DeviceIdModel deviceIdModel = DeviceIDCreator.getInstance(context).getDeviceIdWithType(4);
            if (deviceIdModel != null) {
                deviceId = deviceIdModel.getDeviceId();
                // The type is read from preferences, not from the returned model, whose own type
                // is only logged.
                deviceIdType = sharedPreferences.getInt("deviceIDType", -1);
                Log.i(TAG, "DeviceIDCreator - DeviceID + " + deviceId + " DeviceIDType " + deviceIdModel.getType());
                Log.i(TAG, "DeviceID From LibAmpUtils: " + deviceId
                        + " TYPE: " + deviceIdType
                        + " recovered deviceId type");
            }
        }
    }

    public static boolean deviceIdTypeRecovery(Context context, String savedDeviceId) {
        boolean isTypeRecovered = false;

        if (!TextUtils.isEmpty(savedDeviceId)) {
            // The loop variable shadows the static deviceIdType field, which stays unchanged. The
            // search stops at the first type whose generated ID equals the saved one. For example,
            // if type 1 differs and type 2 matches, type 2's model type is stored and true is
            // returned.
            for (int deviceIdType = 1; deviceIdType <= 4; deviceIdType++) {
                final DeviceIdModel deviceIdModel =
                        DeviceIDCreator.getInstance(context).getDeviceIdWithType(deviceIdType);

                if (deviceIdModel != null) {
                    String deviceID = deviceIdModel.getDeviceId();

                    if (savedDeviceId.equals(deviceID)) {
                        Log.i(TAG, "DeviceID Type Recovered: " + deviceIdModel.getBeautifulName(deviceIdType));
                        // Stores the model's getType() rather than the loop counter.
                        sharedPreferences.edit().putInt("deviceIDType",
                                deviceIdModel.getType()).apply();
                        isTypeRecovered = true;
                        break;
                    }
                }
            }
        }

        return isTypeRecovered;
    }

    /**
     * Runs the same search over types 1 to 4 but stores nothing. It returns the matching model's
     * type, or -1 if none match. deviceId must be non-null, since equals is called on it.
     */
    public static int getTypeByDeviceId(Context context, String deviceId) {
        int deviceType = -1;

        for (int t = 1; t <= 4; t++) {
            final DeviceIdModel deviceIdModel =
                    DeviceIDCreator.getInstance(context).getDeviceIdWithType(t);

            if (deviceIdModel != null) {
                String id = deviceIdModel.getDeviceId();

                if (deviceId.equals(id)) {
                    Log.i(TAG, "DeviceID Type Recovered: " + deviceIdModel.getBeautifulName(t));
                    deviceType = deviceIdModel.getType();
                    return deviceType;
                }
            }
        }

        return deviceType;
    }

}
