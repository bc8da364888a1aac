package com.torlezo.android.kpc.utilitylib.timer;

import com.torlezo.android.kpc.utilitylib.interfaces.TimeoutListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timer: calls onTimerTimeout once when the time is up. Starting it again replaces the
 * pending timeout.
 */
public class TimeoutTimer {

	private TimeoutListener listener;

	private Timer timer;

	public TimeoutTimer(TimeoutListener listener) {
		this.listener = listener;
	}

	public synchronized void startTimer(long timeoutInMilliseconds) {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelTimer();
				if (listener != null) {
					listener.onTimerTimeout();
				}
			}
		}, timeoutInMilliseconds);
	}

	public synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
