/*
 * Runs the listener's onTimerTimeout repeatedly on a single-thread scheduled executor: first at
 * once, then every period milliseconds, until stop shuts the executor down. start always stops any
 * running executor first, so only one schedule is live at a time. isStarted only reports whether
 * an executor currently exists.
 */
package com.torlezo.android.kpc.utilitylib.timer;

import android.os.Build;

import com.torlezo.android.kpc.utilitylib.interfaces.TimeoutListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Scheduler {

	private TimeoutListener listener;

	private static final String TAG = Scheduler.class.getSimpleName();
	private static final int NUMBER_OF_THREADS_IN_EXECUTOR_SERVICE = 1;

	private volatile ScheduledExecutorService executor;

	public Scheduler(TimeoutListener listener) {
		this.listener = listener;
	}

	private class SchedulerRunner implements Runnable {
		@Override
		public void run() {
			if (listener != null) {
				listener.onTimerTimeout();
			}
		}
	}

	public synchronized void start(long period) {
		stop();
	
		executor = Executors.newScheduledThreadPool(NUMBER_OF_THREADS_IN_EXECUTOR_SERVICE);
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && executor instanceof ScheduledThreadPoolExecutor){
			// ScheduledThreadPoolExecutor specific method
			((ScheduledThreadPoolExecutor)executor).setRemoveOnCancelPolicy(true);
		}
		
		// An initial delay of zero fires the first callback at once. A zero or negative period
		// makes scheduleAtFixedRate throw IllegalArgumentException.
		executor.scheduleAtFixedRate(new SchedulerRunner(), 0, period, TimeUnit.MILLISECONDS);
	}

	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
		}
		executor = null;
	}

	public boolean isStarted() {
		return executor != null;
	}
}
