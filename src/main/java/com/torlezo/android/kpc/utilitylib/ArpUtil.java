/*
 * Finds the hardware address for an IP by reading the kernel ARP table in /proc/net/arp line by
 * line. Only the first row whose first column equals the IP is used. It returns null when no row
 * matches, when that row's fourth column does not have the six-group colon shape, or when reading
 * fails. The finally block closes the readers innermost first.
 */
package com.torlezo.android.kpc.utilitylib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class ArpUtil {
    private static final String TAG = ArpUtil.class.getSimpleName();

    private ArpUtil() {
    }

    public static String getMacFromArpCache(String ip) {
        String hwAddr = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line = null;
        String[] values;
        try {
            fis = new FileInputStream("/proc/net/arp");
            isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
            reader = new BufferedReader(isr);
            while ((line = reader.readLine()) != null) {
                // Column 0 is the IP and column 3 the hardware address; the header row is skipped
                // unless its first word equals ip.
                values = line.split(" +");
                if ((values != null) && (values.length >= 4) && (values[0].equals(ip))) {
                    hwAddr = values[3];
                    // The dots match any character, so only the shape of six two-character groups
                    // is checked; break stops later rows from being tried.
                    if (!hwAddr.matches("..:..:..:..:..:..")) {
                        hwAddr = null;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception while mac discovering: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d(TAG, "IOException1 while mac discovering: " + e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    Log.d(TAG, "IOException2 while mac discovering: " + e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.d(TAG, "IOException3 while mac discovering: " + e);
                }
            }
        }
        return hwAddr;
    }
}
