/*
 * Holds the permissions the SOS screens request and loads the stored emergency contacts into a
 * list supplied by the caller.
 */
package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Utility Class for Emergency Call List.
 */
public class EmergencyCallListUtils {

    //String arrayList with desired permissions
    public static final String[] PERMISSION_LIST = {Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS};

    /**
     * Clears the given list and refills it from the JSON under EMERGENCY_PREF_KEY, then returns
     * that same object so that an adapter already holding it sees the new contents.
     */
    public static ArrayList<SosCallData> getEmergencyCallListFromSharedPref(ArrayList<SosCallData> mList, Context context) {
        //Clear List
        mList.clear();
        //shared prefleri içerdelen verileri arrayList' e aktar.
        SharedPreferences sp = context.getSharedPreferences(SosConstant.EMERGENCY_SHAREDPREF, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key reads as the empty string, for which Gson returns null, so the null check
        // below leaves the list empty.
        ArrayList<SosCallData> sosList = gson.fromJson(sp.getString(SosConstant.EMERGENCY_PREF_KEY, ""), new TypeToken<ArrayList<SosCallData>>() {
        }.getType());

        if (sosList != null) {
            for (int i = 0; i < sosList.size(); i++) {
                // An entry equal to one already added is skipped, so duplicates in the stored JSON
                // load only once.
                if (!mList.contains(sosList.get(i))) {
                    mList.add(sosList.get(i));
                }
            }
        }
        return mList;
    }
}
