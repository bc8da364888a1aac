package com.torlezo.android.kpc.csfw.connection;

import android.util.Log;

/**
 * Stands in until the ARCSPXPManager takes over; it only logs.
 */
public class NullConnectionSwitch implements IConnectionSwitch {

    private static final String TAG = NullConnectionSwitch.class.getName();

    @Override
    public void connect() {
        Log.i(TAG, "connect()");
    }

    @Override
    public void disconnect() {
        Log.i(TAG, "disconnect()");
    }
}
