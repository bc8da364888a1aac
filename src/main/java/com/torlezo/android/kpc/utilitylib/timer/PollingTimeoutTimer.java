package com.torlezo.android.kpc.utilitylib.timer;

import com.torlezo.android.kpc.utilitylib.interfaces.TimeoutListener;

/**
 * Timer with polling feature. A non-positive timeout cancels the timer,
 * otherwise it is started with the given timeout.
 */
public class PollingTimeoutTimer extends TimeoutTimer {

	public PollingTimeoutTimer(TimeoutListener listener) {
		super(listener);
	}

	@Override
	public synchronized void startTimer(long timeoutInMilliseconds) {
		if (timeoutInMilliseconds <= 0) {
			cancelTimer();
		} else {
			super.startTimer(timeoutInMilliseconds);
		}
	}

}
