package com.torlezo.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torlezo.android.kpc.libkpcutils.utils.DeviceIdUtil;

import java.io.File;

/**
 * The application of the cloud framework. Its context is set before any component runs, because
 * several classes read it in their static fields.
 */
public class CSFWLibraryApp extends Application {

    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getDeviceId_2() {
        return DeviceIdUtil.getDeviceId(sContext);
    }

    /**
     * The version name of this package, or "" when the package manager does not know it.
     */
    public static String getProductVersion() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Deletes everything in the app's data folder but its native libraries; true when all of it went.
     */
    public static boolean clearApplicationData() {
        File appDir = new File(sContext.getApplicationInfo().dataDir);
        String[] children = appDir.list();
        boolean success = true;
        if (children != null) {
            for (String child : children) {
                if (!child.equals("lib")) {
                    success &= deleteRecursively(new File(appDir, child));
                }
            }
        }
        return success;
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
