/*
 * Reports whether the KuuklaLauncher component is off; it returns false only when the package
 * manager says the component is explicitly enabled.
 */
package com.torlezo.android.kuuklaparentalcontrol.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torlezo.android.kuuklaparentalcontrol.KuuklaLauncher;

public class PackageUtil {

    public static boolean isKuuklaLaunherComponentDisabled(Context context) {
        ComponentName mComponentName;
        PackageManager mPackageManager;
        int mComponentEnabledStatus;
        // Starts as true, so a null context or a null package manager is reported as disabled.
        boolean isComponentDisabled = true;

        if (context != null) {
            mComponentName = new ComponentName(context, KuuklaLauncher.class);
            mPackageManager = context.getPackageManager();

            if (mPackageManager == null) {
                return isComponentDisabled;
            }
            // A component still in its manifest default state returns
            // COMPONENT_ENABLED_STATE_DEFAULT and so is reported as disabled below.
            mComponentEnabledStatus = mPackageManager
                    .getComponentEnabledSetting(mComponentName);

            // only an explicitly enabled component counts as enabled
            if (mComponentEnabledStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                isComponentDisabled = false;
            } else {
                isComponentDisabled = true;
            }
        }
        return isComponentDisabled;
    }
}
