package com.torlezo.android.kpc.libkpcutils.utils;

import android.os.SystemClock;

/**
 * Expires the given number of milliseconds after it is made.
 */
public class TimeOut {

    private final long end;

    public TimeOut(long timeoutMsec) {
        end = SystemClock.elapsedRealtime() + timeoutMsec;
    }

    public boolean isTimeout() {
        return SystemClock.elapsedRealtime() >= end;
    }
}
