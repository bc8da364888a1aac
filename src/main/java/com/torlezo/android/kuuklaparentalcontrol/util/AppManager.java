/*
 * Static helpers that check whether this package is the default home screen and bring
 * KuuklaLauncher to the front. isApplicationLauncher resolves the HOME intent with
 * MATCH_DEFAULT_ONLY. When no default home is chosen, the system resolves to a chooser activity
 * from another package, so the result is false.
 */
package com.torlezo.android.kuuklaparentalcontrol.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torlezo.android.kuuklaparentalcontrol.KuuklaLauncher;

public final class AppManager {

    private AppManager() {
    }

    /**
     * True when this app is the default HOME.
     */
    public static boolean isApplicationLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolved = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return resolved != null && resolved.activityInfo != null
                && context.getPackageName().equals(resolved.activityInfo.packageName);
    }

    public static void startLauncher(Context context) {
        Intent launcher = new Intent(context, KuuklaLauncher.class);
        // NEW_TASK allows starting from a context that is not an Activity. SINGLE_TOP reuses a
        // launcher that is already on top instead of stacking a second one.
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launcher);
    }
}
