package com.torlezo.android.kpc.csfw.network;

/**
 * Callbacks for connectivity loss and return, and for the device entering or leaving idle mode.
 */
public interface INetworkStateListener {
	public void networkDown();

	public void networkUp();

	public void deviceIdleModeEnabled();

	public void deviceIdleModeDisabled();

}
