/*
 * Cuts a colon-separated MAC string down to its first or last three groups, returning "" for empty
 * input or for any split that does not give exactly six parts.
 */
package com.torlezo.android.kpc.utilitylib;

import android.text.TextUtils;

import java.util.List;

public final class MacUtil {
    private MacUtil() {
    }

    public static String getFirstThreeParts(String macAdress) {
        String result = "";
        int count = 3;
        if (TextUtils.isEmpty(macAdress)) return result;
        List<String> macPartList = StringManipulation.split(macAdress, ":");
        if (macPartList.size() != 6) {
            return result;
        }
        while (macPartList.size() > count) {
            // Parts are dropped from the end, so "aa:bb:cc:dd:ee:ff" becomes "aa:bb:cc".
            macPartList.remove(macPartList.size() - 1);
        }
        result = StringManipulation.combineWithDelimeter(macPartList, ":");
        return result;
    }

    public static String getLastThreeParts(String macAdress) {
        String result = "";
        int count = 3;
        if (TextUtils.isEmpty(macAdress)) return result;
        List<String> macPartList = StringManipulation.split(macAdress, ":");
        if (macPartList.size() != 6) {
            return result;
        }
        while (macPartList.size() > count) {
            // Parts are dropped from the front, which leaves "dd:ee:ff" for the same input.
            macPartList.remove(0);
        }
        result = StringManipulation.combineWithDelimeter(macPartList, ":");
        return result;
    }

}
