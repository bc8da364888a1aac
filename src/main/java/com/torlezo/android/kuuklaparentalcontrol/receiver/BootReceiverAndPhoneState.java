/*
 * Reacts to four kinds of broadcast in one onReceive by branching on the action string.
 * Phone-state changes set or clear the phone lock in PrefStore and the static
 * KuuklaLauncher.isCalling flag, and bring the home screen forward when the state returns to idle.
 * Time-block events also bring the home screen forward, but only while the app is in the
 * background and at most once per 2000 ms, tracked by the static timestamp. Boot, replacement of
 * this app, and package added or replaced broadcasts for this package start the launcher through
 * AppManager when its component is enabled and the stored user permission is true.
 */
package com.torlezo.android.kuuklaparentalcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torlezo.android.kpc.libkpcutils.packageutil.AppUtil;
import com.torlezo.android.kuuklaparentalcontrol.KuuklaLauncher;
import com.torlezo.android.kuuklaparentalcontrol.PrefStore;
import com.torlezo.android.kuuklaparentalcontrol.util.AppManager;
import com.torlezo.android.kuuklaparentalcontrol.util.PackageUtil;

public class BootReceiverAndPhoneState extends BroadcastReceiver {

    private static final String TAG = BootReceiverAndPhoneState.class.getName();

    /**
     * Time of the last handled time-block event; each broadcast gets a new receiver, so it is kept
     * static. 0 means none handled
     * yet.
     */
    private static long lastBlockEventTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive() = " + intent.getAction());
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String phone_state = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    PrefStore.setPhoneLock(context, false);
                    KuuklaLauncher.isCalling = false;

                    // ACTION_MAIN with CATEGORY_HOME resolves to the default home app. NEW_TASK is
                    // needed to start an activity from a receiver's context, and SINGLE_TOP reuses
                    // an instance already on top instead of stacking another.
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                    launcherIntent.addCategory(Intent.CATEGORY_HOME);
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(launcherIntent);
                    Log.v(TAG, "PHONE UNLOCK");

                } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING) || phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    PrefStore.setPhoneLock(context, true);
                    KuuklaLauncher.isCalling = true;
                    Log.v(TAG, "PHONE LOCK");
                }
            }
        } else if ("com.torlezo.android.kuukla.TIME_BLOCK_EVENT".equals(intent.getAction())) {
            boolean shouldSaveEvent = false;
            // Example: an event at 10000 ms after one at 9000 ms gives a difference of 1000, so it
            // is dropped and the timestamp stays 9000. One at 11500 gives 2500, passes, and
            // becomes the new reference.
            if (lastBlockEventTime != 0) {
                long difference = System.currentTimeMillis() - lastBlockEventTime;
                if (difference > 2000) //If difference is more than 2000 ms then save event.
                {
                    shouldSaveEvent = true;
                }
            } else {
                shouldSaveEvent = true;
            }

            if (shouldSaveEvent) {
                if (AppUtil.isAppInBackground(context)) {
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                    launcherIntent.addCategory(Intent.CATEGORY_HOME);
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(launcherIntent);
                }

                lastBlockEventTime = System.currentTimeMillis();
            }

        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(
                intent.getAction()) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            if (!PackageUtil.isKuuklaLaunherComponentDisabled(context)) {
                if (PrefStore.getUserPermission(context)) {
                    AppManager.startLauncher(context);
                }
            }
        }
        else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        {
            // PACKAGE_ADDED and PACKAGE_REPLACED fire for any app, so the data string, shaped like
            // package:<name>, is compared with this app's own package first.
            String packagePrefix = "package:";

            if ((packagePrefix + context.getPackageName()).equals(intent.getDataString()))
            {
                if (!PackageUtil.isKuuklaLaunherComponentDisabled(context))
                {
                    if (PrefStore.getUserPermission(context))
                    {
                        AppManager.startLauncher(context);
                    }
                }
            }
        }
    }



}
