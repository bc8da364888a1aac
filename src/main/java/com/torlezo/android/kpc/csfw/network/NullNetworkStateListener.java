package com.torlezo.android.kpc.csfw.network;

import android.util.Log;

/**
 * Only logs each callback and takes no other action.
 */
public class NullNetworkStateListener implements INetworkStateListener {
	private static final String TAG = NullNetworkStateListener.class.getName();

	@Override
	public void networkDown() {
		Log.i(TAG, "networkDown()");
	}

	@Override
	public void networkUp() {
		Log.i(TAG, "networkUp()");
	}

	@Override
	public void deviceIdleModeEnabled() {
		Log.i(TAG, "deviceIdleModeEnabled()");
	}

	@Override
	public void deviceIdleModeDisabled() {
		Log.i(TAG, "deviceIdleModeDisabled()");
	}

}
