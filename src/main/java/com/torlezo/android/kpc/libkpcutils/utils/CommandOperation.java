/*
 * Small static helpers for timing and window control. They cover a sleep that logs interruption, a
 * wait that polls a TimeOut object, and a call that posts screen-wake and keyguard flags to an
 * activity's window on its UI thread.
 */
package com.torlezo.android.kpc.libkpcutils.utils;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

public final class CommandOperation {
    private static final String TAG = CommandOperation.class.getSimpleName();

    private CommandOperation() {
    }

    public static void sleep(long msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            // The interrupt is only logged, so the sleep may end early.
            Log.w(TAG, "" + e);
        }
    }

    public static void waitUntilTimeout(long timeoutMsec) {
        TimeOut timeout = new TimeOut(timeoutMsec);
        while (!timeout.isTimeout()) {
            // Timeouts of 100 ms or less poll isTimeout with no pause. Longer ones check every 100
            // ms, so the wait can run past the timeout by up to that much.
            if (timeoutMsec > 100) {
                sleep(100);
            }
        }
    }

    public static void unLockNow(final Activity act) {
        if (act == null || act.getWindow() == null) {
            return;
        }

        // Window flags are changed on the UI thread, so this may be called from any thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
