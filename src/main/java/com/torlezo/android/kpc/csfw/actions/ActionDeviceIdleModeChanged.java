/*
 * Reports the device's idle (Doze) state to a network state listener. The intent extras are logged
 * first. PowerManager.isDeviceIdleMode is then looked up and called by reflection: true calls
 * deviceIdleModeEnabled and false calls deviceIdleModeDisabled. Reflection failures are only
 * logged, and then no listener method is called.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.torlezo.android.kpc.csfw.network.INetworkStateListener;
import com.torlezo.app.CSFWLibraryApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

public class ActionDeviceIdleModeChanged implements IAction {
    private static final String LOG_TAG = ActionDeviceIdleModeChanged.class.getSimpleName();
    private INetworkStateListener networkStateListener;
    private PowerManager powerManager;

    public ActionDeviceIdleModeChanged(INetworkStateListener networkStateListener) {
        this.networkStateListener = networkStateListener;
        // The PowerManager comes from the application context, so the intent itself is never
        // consulted for the idle state.
        this.powerManager = (PowerManager) CSFWLibraryApp.getContext().getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void execute(Intent intent) {
        dumpIntent(intent);
        try {
            // Looking the method up by name lets this run where it is absent; there getMethod
            // throws NoSuchMethodException and the listener is left untouched.
            Method isDeviceIdleModeMethod = powerManager.getClass().getMethod("isDeviceIdleMode");
            try {
                // invoke returns the method's boolean result boxed as a Boolean, which the if then
                // unboxes.
                Boolean modeStatus = (Boolean) isDeviceIdleModeMethod.invoke(powerManager);
                if (modeStatus) {
                    networkStateListener.deviceIdleModeEnabled();
                } else {
                    networkStateListener.deviceIdleModeDisabled();
                }
            } catch (IllegalAccessException e) {
                Log.d(LOG_TAG, "IllegalAccessException: " + e);
            } catch (IllegalArgumentException e) {
                Log.d(LOG_TAG, "IllegalArgumentException: " + e);
            } catch (InvocationTargetException e) {
                Log.d(LOG_TAG, "InvocationTargetException: " + e);
            }
        } catch (NoSuchMethodException e) {
            Log.d(LOG_TAG, "NoSuchMethodException: " + e);
        }
    }

    /**
     * Logs each extra as [key=value] at error level between start and end markers. An intent with
     * no extras logs nothing.
     */
    public static void dumpIntent(Intent i) {
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            Log.e(LOG_TAG, "Dumping Intent start");
            while (it.hasNext()) {
                String key = it.next();
                Log.e(LOG_TAG, "[" + key + "=" + bundle.get(key) + "]");
            }
            Log.e(LOG_TAG, "Dumping Intent end");
        }
    }
}
