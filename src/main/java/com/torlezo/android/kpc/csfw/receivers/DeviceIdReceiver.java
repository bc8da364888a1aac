/*
 * Answers ordered broadcasts with the stored device ID as result data, which a sender with a
 * result receiver can read; unordered broadcasts get no answer.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.csfw.utils.SettingsManager;

public class DeviceIdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isOrderedBroadcast()) {
            setResultData(SettingsManager
                    .getSettingsManager(context).getDeviceId());
        }
    }
}
