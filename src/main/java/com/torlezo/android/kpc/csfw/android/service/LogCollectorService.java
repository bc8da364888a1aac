/*
 * Keeps a process-wide list of text log entries in a private SharedPreferences file, each stored
 * under its sequence number as the key. getInstance builds the single instance from the first
 * context it receives. addLog, getLogs and clearLogs synchronize on that instance and share
 * logIdCounter. The counter is not restored from the file, so numbering starts at 0 for each new
 * instance.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LogCollectorService {

    private static final String LOG_TAG = LogCollectorService.class.getName();
    private static final String SHARED_PREF_NAME = "CSFWLogCollection";
    private static LogCollectorService instance = null;
    private static final long MAX_ROW_SIZE = 5000;
    private SharedPreferences sharedPref = null;
    private SharedPreferences.Editor sharedPrefEditor = null;
    private int logIdCounter = 0;

    private LogCollectorService(Context context) {
        sharedPref = context.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        sharedPrefEditor = sharedPref.edit();
    }

    public static synchronized LogCollectorService getInstance(
            Context context) {
        if (instance == null) {
            instance = new LogCollectorService(context);
        }
        return instance;
    }

    /**
     * Once more than 5000 entries are stored, all of them are cleared before the new one is
     * written, and the new entry goes under key 0.
     */
    public synchronized void addLog(final String log) {
        checkLogSize();
        sharedPrefEditor.putString(String.valueOf(logIdCounter), log);
        sharedPrefEditor.commit();
        logIdCounter++;

    }

    public synchronized String getLogs() {
        StringBuilder stringBuilder = new StringBuilder("");
        // Newest first: after adding a, b and c it returns "2 - c", "1 - b" and "0 - a", each
        // followed by a blank line; a missing key gives empty text.
        for (int i = logIdCounter - 1; i >= 0; i--) {
            stringBuilder.append(i);
            stringBuilder.append(" - ");
            stringBuilder.append(sharedPref.getString(String.valueOf(i), ""));
            stringBuilder.append("\n\n");
        }
        return stringBuilder.toString();
    }

    public synchronized void clearLogs() {
        sharedPrefEditor.clear();
        sharedPrefEditor.commit();
        logIdCounter = 0;
    }

    private void checkLogSize() {
        if (sharedPref.getAll().size() > MAX_ROW_SIZE) {
            Log.d(LOG_TAG, "log size is too large i will delete them");
            clearLogs();
        }
    }

}
