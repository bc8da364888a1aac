/*
 * Answers whether this app may read usage statistics by asking the app-ops service about its own
 * uid and package. The single instance keeps only the application context, so passing an activity
 * does not keep that activity alive.
 */
package com.torlezo.android.kpc.libkpcutils.handler;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether this app holds usage access.
 */
public final class UsageStatsHandler {

    private static UsageStatsHandler instance;

    private final Context context;

    private UsageStatsHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UsageStatsHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UsageStatsHandler(context);
        }
        return instance;
    }

    public boolean isUsageAccessEnabled() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // Only MODE_ALLOWED counts; the default, ignored and errored modes all read as not
        // enabled.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
