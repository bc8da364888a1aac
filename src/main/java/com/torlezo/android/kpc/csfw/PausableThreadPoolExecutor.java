/*
 * A thread pool that can be paused. pause sets a flag under a lock. Before running its next task,
 * each worker waits on a condition while the flag is set. resume clears the flag and wakes all
 * waiting workers. Tasks already running go on, and new tasks can still be queued.
 */
package com.torlezo.android.kpc.csfw;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool whose workers wait before each task while it is paused.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    private boolean isPaused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                      TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        pauseLock.lock();
        try {
            // The loop checks the flag again after every wake-up, so a spurious wake-up does not
            // let a paused worker through.
            while (isPaused) {
                unpaused.await();
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt status that await cleared; the task then runs without waiting
            // any longer.
            thread.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            isPaused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            isPaused = false;
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }
}
