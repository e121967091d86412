/*
 * Runs a unit of work on one of a ThreadPool's HandlerThreads and keeps that pool's idle queue in
 * step with it. run() first removes the current thread from the pool's idleThreads, then calls the
 * subclass's doWork(), and finally hands the thread back through reserve(). The pool and handler
 * fields are set by ThreadPool.attach, which must happen before run() executes. Every idle-queue
 * change is made while holding the idleThreads monitor, which ThreadPool also locks.
 */
package com.bribetra.sdk.core.thread;

import android.os.Handler;
import android.os.HandlerThread;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

public abstract class PooledTask implements Runnable {

    ThreadPool pool = null;
    Handler handler = null;

    /**
     * Set by the first reserve() call, so later calls on the same instance add nothing to the idle
     * queue, even if the task is run again.
     */
    private boolean queued = false;

    // Puts the current pool thread back into the idle queue, once
    public final void reserve() {
        if (this.queued == false) {
            this.queued = true;
            ThreadPool threadPool = this.pool;
            try {
                synchronized (threadPool.idleThreads) {
                    Thread current = Thread.currentThread();
                    // Threads are matched by identity against the pool's list, so calling this
                    // from a thread outside the pool changes nothing.
                    for (HandlerThread thread : threadPool.threads) {
                        if (thread == current) {
                            threadPool.idleThreads.add(thread);
                        }
                    }
                }
            } catch (Throwable e) {
                // Failures are logged and reported, not rethrown, so the caller of reserve() never
                // sees them.
                Logger.error(NativeBridge.spu(""), e);
                ErrorReportingHelper.report(NativeBridge.spu(""), e);
            }
        }
    }

    @Override
    public void run() {
        // Mark the current pool thread as busy
        ThreadPool threadPool = this.pool;
        try {
            synchronized (threadPool.idleThreads) {
                Thread current = Thread.currentThread();
                for (HandlerThread thread : threadPool.threads) {
                    if (thread == current) {
                        threadPool.idleThreads.remove(thread);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
        // doWork failures are caught here, so the finally block still returns the thread to the
        // idle queue.
        try {
            doWork();
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        } finally {
            this.reserve();
        }
    }

    // Overridden by subclasses

    protected abstract void doWork();

}
