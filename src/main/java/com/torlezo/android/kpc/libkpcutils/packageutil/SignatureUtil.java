package com.torlezo.android.kpc.libkpcutils.packageutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Static helpers. A null context always yields false, and the single-package checks also return
 * false for an empty package name.
 */
public final class SignatureUtil {

    private static final String TAG = SignatureUtil.class.getSimpleName();

    private SignatureUtil() {
    }

    /**
     * Check if the requested app is a System App or not.
     *
     * @param context     Context of your application.
     * @param packageName Package name of the app to be checked.
     * @return True if the app has the same signature as the "android" package.
     */
    public static boolean isSystem(final Context context,
                                   final String packageName) {
        // Compares signatures with the framework package "android". A match means the package is
        // signed with the same key as the platform.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            return context.getPackageManager()
                    .checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH;
        } else {
            return false;
        }
    }

    /**
     * Check if the app is a System App or not.
     *
     * @param context Context of your application.
     * @return True if the app has the same signature as the "android" package.
     */
    public static boolean isSystem(final Context context) {
        if (context != null) {
            return isSystem(context, context.getPackageName());
        }

        return false;
    }

    /**
     * Check if the app is a built-in or System App or not.
     *
     * @param context Context of your application.
     * @return True if the given app is built-in or system.
     */
    public static boolean isBuildInOrSystem(final Context context) {
        if (context != null) {
            return isBuildInOrSystem(context, context.getPackageName());
        }

        return false;
    }

    /**
     * Check if the requested app is a System App or not. Caution: If package
     * name belongs to each OS private key signed application, it would return
     * true. So should be use carefully, just for update applications.
     *
     * @param context     Context of your application.
     * @param packageName Package name of the app
     * @return True if the given package is system app.
     */
    public static boolean isBuildInOrSystem(final Context context,
                                            final String packageName) {
        // Checks FLAG_SYSTEM first and falls back to the platform-signature check only when that
        // flag is not set.
        boolean result = false;
        if (context != null) {
            result = isBuiltIn(context, packageName);
            if (!result) {
                result = isSystem(context, packageName);
            }
        }
        return result;
    }

    /**
     * Check if the app has FLAG_SYSTEM set or not.
     *
     * @param context Context of your application.
     * @return True if the given app has FLAG_SYSTEM set.
     */
    public static boolean isBuiltIn(final Context context) {
        if (context != null) {
            return isBuiltIn(context, context.getPackageName());
        }

        return false;
    }

    /**
     * Check if the app has FLAG_SYSTEM set or not.
     *
     * @param context     Context of your application.
     * @param packageName Package name of the app
     * @return True if the given app has FLAG_SYSTEM set.
     */
    public static boolean isBuiltIn(final Context context,
                                    final String packageName) {
        boolean result = false;

        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            final PackageManager packageManager = context.getPackageManager();
            try {

                // An unknown package throws NameNotFoundException, which leaves packageInfo null
                // and the result false.
                packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);

            } catch (final PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            if (packageInfo != null
                    && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {

                result = true;
            }
        }

        return result;
    }

    /**
     * Checks for an updated system app.
     *
     * @param context     Context of your application.
     * @param packageName Package name of the app
     * @return True if it's an updated system app.
     */
    public static boolean isUpdatedSystemApp(final Context context,
                                             final String packageName) {

        boolean result = false;

        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            final PackageManager packageManager = context.getPackageManager();
            try {

                // Same lookup as isBuiltIn. An unknown package yields false.
                packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);

            } catch (final PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }

            if (packageInfo != null
                    && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {

                result = true;
            }
        }

        return result;
    }

}
