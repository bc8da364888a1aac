package com.torlezo.android.kpc.utilitylib.timer;

import com.torlezo.android.kpc.utilitylib.interfaces.TimeoutListener;

/**
 * Scheduler with polling feature. A non-positive period stops the scheduler,
 * otherwise it is started with the given period.
 */
public class PollingScheduler extends Scheduler {
    public PollingScheduler(TimeoutListener listener) {
        super(listener);
    }

    @Override
    public void start(long delay) {
        if (delay <= 0) {
            stop();
        } else {
            super.start(delay);
        }
    }

}
