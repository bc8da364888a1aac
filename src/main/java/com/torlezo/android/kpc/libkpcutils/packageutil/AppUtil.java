package com.torlezo.android.kpc.libkpcutils.packageutil;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Static helpers only; the private constructor prevents instantiation.
 */
public final class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();

    private AppUtil() {
    }

    /**
     * Method to find out if given package is exits or not in the device
     *
     * @param context     An Android application context
     * @param packageName Package name of the intended app
     * @return true if app is installed false otherwise
     */
    public static boolean isAppInstalled(final Context context,
                                         final String packageName) {

        // Stays false for a null context, an empty package name, or any exception thrown while
        // listing installed applications.
        boolean isInstalled = false;

        if (context != null && !TextUtils.isEmpty(packageName)) {


            try {
                final PackageManager packageManager = context.getPackageManager();
                final List<ApplicationInfo> packages = packageManager
                        .getInstalledApplications(
                                PackageManager.GET_META_DATA);

                // Matches on the exact package name and stops at the first hit.
                for (final ApplicationInfo packageInfo : packages) {
                    if (packageName.equals(packageInfo.packageName)) {
                        isInstalled = true;
                        break;
                    }
                }

            } catch (final Exception e) {
                isInstalled = false;
            }

        }

        return isInstalled;
    }

    /**
     * Method to compare current application's version and required version
     *
     * @param context        An Android application context
     * @param packageName    Package name of the intended app
     * @param requiredAppVer Required app version to execute reliable behavior
     * @return The value 0 if the application are comparably versioned.
     * The value 1 if the application version larger than required version
     * The value -1 if the application version smaller than required version
     * The value -2 if the application not installed
     */
    public static int versionCheck(final Context context,
                                   final String packageName, final Integer requiredAppVer) {

        // -2 is kept for invalid input (null context, empty name, null or negative required
        // version), for a package that is not listed, and when its PackageInfo cannot be read.
        int returnValue = -2;

        if (context != null && !TextUtils.isEmpty(packageName) && requiredAppVer != null && requiredAppVer >= 0) {

            final PackageManager packageManager = context
                    .getPackageManager();
            final List<ApplicationInfo> packages = packageManager
                    .getInstalledApplications(
                            PackageManager.GET_META_DATA);

            if (packageManager != null) {

                // Every listed entry with the requested name is checked, so the last match decides
                // the result.
                for (final ApplicationInfo packageInfo : packages) {

                    if (packageInfo != null
                            && packageName.equals(packageInfo.packageName)) {

                        try {

                            final PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);

                            if (pInfo != null) {
                                // Compares against versionCode. For example, required 12 with
                                // installed 10 gives -1, and required 10 with installed 12 gives
                                // 1.
                                final int currentAppVer = pInfo.versionCode;

                                if (requiredAppVer.compareTo(currentAppVer) > 0) {
                                    returnValue = -1; // current app outdated
                                } else if (requiredAppVer.compareTo(currentAppVer) < 0) {
                                    returnValue = 1; // current app is newer
                                } else if (requiredAppVer.compareTo(currentAppVer) == 0) {
                                    returnValue = 0; // current app is updated
                                }
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            Log.d(TAG,
                                    "ActivityNotFoundException in startApp: " + e);
                        }

                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Method to check if application is in background or not.
     * <p>&nbsp;</p>
     *
     * @param context - Application Context
     * @return True if app is in background otherwise False.
     */
    public static boolean isAppInBackground(final Context context) {

        // Defaults to background. Only a foreground process or top task that belongs to this
        // package clears it.
        boolean isInBackground = true;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21, getRunningTasks is deprecated and no longer reports other apps' tasks, so
        // the running process list is used there instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes =
                        am.getRunningAppProcesses();
                if (processes != null) {

                    for (final ActivityManager.RunningAppProcessInfo process : processes) {

                        // Only IMPORTANCE_FOREGROUND counts, so visible or service-level processes
                        // still leave the app reported as in background.
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                            // A process can host several packages, so every entry in pkgList is
                            // compared with this app's package.
                            for (final String activeProcess : process.pkgList) {

                                if (activeProcess.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Only the top task is requested. The app counts as foreground when that task's top
            // activity belongs to it.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo != null) {
                    if (context.getPackageName().equals(componentInfo.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }

        return isInBackground;
    }

}
