package com.torlezo.android.kpc.utilitylib.interfaces;

public interface TimeoutListener {

	/**
     * called when the timer has timed out
     */
	public void onTimerTimeout();
}
