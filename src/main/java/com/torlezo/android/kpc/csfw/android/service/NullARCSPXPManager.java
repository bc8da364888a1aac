/*
 * Implements IARCSPXPManager with fixed answers: compression off, TLS off and connection down.
 * Each method logs its own name at info level, and broadcastStatus sends no broadcast.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.util.Log;

public class NullARCSPXPManager implements IARCSPXPManager {

    private static final String LOG_TAG = "NullARCSPXPManager";

    private String getMessage(String methodName) {
        return "We're in " + methodName + ". Is this correct?";
    }

    @Override
    public boolean getCompressionStatus() {
        Log.i(LOG_TAG, getMessage("getCompressionStatus"));
        return false;
    }

    @Override
    public boolean getTLSStatus() {

        Log.i(LOG_TAG, getMessage("getTLSStatus"));
        return false;
    }

    @Override
    public boolean isDisconnected() {
        Log.i(LOG_TAG, getMessage("isDisconnected"));
        return true;
    }

    @Override
    public void broadcastStatus() {
        Log.i(LOG_TAG, getMessage("broadcastStatus"));
    }

}
