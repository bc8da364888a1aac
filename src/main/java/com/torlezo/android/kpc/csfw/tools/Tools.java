/*
 * Static helpers for the app locale, the current date, the log file and reading cursor columns by
 * name; none keeps state.
 */
package com.torlezo.android.kpc.csfw.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;

import com.torlezo.android.kpc.csfw.android.service.LogCollectorService;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.utilitylib.FileManipulation;
import com.torlezo.app.CSFWLibraryApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Tools {

    private Tools() {
    }

    /**
     * Makes the given locale the one the app's resources use.
     */
    public static void setLocale(Locale locale, Context context) {
        // The JVM default is set too, so code that formats with Locale.getDefault follows the same
        // locale. The copied configuration changes nothing until updateConfiguration applies it.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String currentDate(String pattern) {
        // Locale.US keeps digits and month names fixed whatever setLocale made the default. A new
        // formatter per call is needed because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Appends the collected framework log to SettingsManager.LOG_FILE when its folder exists, so
     * the log upload finds it there.
     */
    public static void updateLogFile() {
        File logFile = new File(SettingsManager.LOG_FILE);
        // Nothing is written when the folder is missing, and the folder is not created here.
        if (logFile.getParentFile() != null && logFile.getParentFile().isDirectory()) {
            FileManipulation.appendToFile(logFile.getPath(),
                    LogCollectorService.getInstance(CSFWLibraryApp.getContext()).getLogs());
        }
    }

    public static String getString(Cursor cursor, String column) {
        // An unknown column name throws IllegalArgumentException instead of reading index -1; the
        // cursor must already be on a row.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static Date getDateMilliSeconds(Cursor cursor, String column) {
        // The column is read as epoch milliseconds.
        return new Date(getLong(cursor, column));
    }
}
