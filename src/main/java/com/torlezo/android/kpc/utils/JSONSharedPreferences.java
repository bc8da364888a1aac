package com.torlezo.android.kpc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for saving and loading JSONObjects and JSONArrays to
 * Shared Preferences.
 */
public class JSONSharedPreferences {

    // prefix
    private static final String PREFIX = "ModeApp_json";

    /**
     * Helper Store saveJSONObject to Shared Prefs.
     * @param context
     * @param key_name
     * @param json_object
     */
    public static void saveJSONObject(Context context, String preferences, String key_name, JSONObject json_object){
        // Save.
        SharedPreferences mPref = context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        mEditor.putString(PREFIX + key_name, json_object.toString());
        mEditor.commit();
    }

    /**
     * Helper Store saveJSONArray to Shared Prefs.
     * @param context
     * @param key_name
     * @param json_array
     */
    public static void saveJSONArray(Context context, String preferences, String key_name, JSONArray json_array){
        // Save.
        SharedPreferences mPref = context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        mEditor.putString(PREFIX + key_name, json_array.toString());
        mEditor.commit();
    }


    /**
     * Helper Store loadJSONObject from shared preferences
     * @param context
     * @param key_name
     * @return
     */
    public static JSONObject loadJSONObject(Context context, String preferences, String key_name) throws JSONException {
        SharedPreferences mPref = context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        return new JSONObject(mPref.getString(PREFIX + key_name, "{}"));
    }

    /**
     * Helper Store loadJSONArray from shared preferences
     * @param context
     * @param key_name
     * @return
     */
    public static JSONArray loadJSONArray(Context context, String preferences, String key_name) throws JSONException {
        SharedPreferences mPref = context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        return new JSONArray(mPref.getString(PREFIX + key_name, "[]"));
    }

    /**
     * Helper for remove JSONObjects
     *
     * @param key_name
     */
    public static void remove(Context context, String preferences, String key_name) {
        SharedPreferences mPref = context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        if (mPref.contains(PREFIX + key_name)) {
            SharedPreferences.Editor mEditor = mPref.edit();
            mEditor.remove(PREFIX + key_name);
            mEditor.commit();
        }
    }

}
