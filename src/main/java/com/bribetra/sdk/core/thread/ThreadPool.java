/*
 * Keeps a bounded set of background HandlerThreads, each paired with a Handler, and the queue of
 * those currently idle. The cap is maxDownloadThreads from the CacheManager entry, read again on
 * every check, so a config change applies to the next call. threads, idleThreads and handlers are
 * all read and written under the idleThreads monitor, the same lock PooledTask uses when marking
 * threads busy or idle. Callers ask needsThread or canQueue, call createThread while below the
 * cap, and attach a PooledTask so it knows its pool before it runs. shutdown is only read here.
 */
package com.bribetra.sdk.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ThreadPool {

    private CacheManager settings = null;
    public List<HandlerThread> threads = new ArrayList<>();
    /**
     * Final because it is the lock object for all pool state; replacing it would split the
     * locking.
     */
    public final Deque<HandlerThread> idleThreads = new ArrayDeque<>();
    public Map<HandlerThread, Handler> handlers = new HashMap<>();
    public boolean shutdown = false;

    public ThreadPool(CacheManager settings) {
        this.settings = settings;
    }

    /////////////////////////////////////////////////////////////
    // Internals
    /////////////////////////////////////////////////////////////

    private int maxThreads() {
        return this.settings.getValidEntry(true, true).maxDownloadThreads;
    }

    /////////////////////////////////////////////////////////////
    // Attach
    /////////////////////////////////////////////////////////////

    public final void attach(PooledTask pooledTask, Handler handler) {
        // Must run before the task executes, since PooledTask.run dereferences pool straight away.
        pooledTask.pool = this;
        pooledTask.handler = handler;
    }

    /////////////////////////////////////////////////////////////
    // Search for idle or creatable threads
    /////////////////////////////////////////////////////////////

    public final boolean needsThread() {
        boolean rsp = false;

        synchronized (this.idleThreads) {
            if (this.shutdown == false) {

                // For example, with a cap of 3 and 2 threads this is true; with 3 threads and none
                // idle the result is false.
                if (this.threads.size() < this.maxThreads()) {
                    // A new thread can be created
                    rsp = true;

                } else if (this.idleThreads.size() > 0) {
                    // An existing thread can handle this request
                    rsp = true;
                }
            }
        }

        return rsp;
    }

    public final boolean canQueue() {
        boolean rsp = false;

        synchronized (this.idleThreads) {

            if (this.shutdown == false) {

                // True only when the pool is full and not every thread is idle; for example, cap
                // 3, 3 threads, 1 idle gives true, while 3 idle gives false. With 1 idle,
                // needsThread is true as well.
                if (this.idleThreads.size() < this.maxThreads() && this.threads.size() >= this.maxThreads()) {
                    // No thread is currently available, but the request may be queued
                    rsp = true;
                }
            }
        }

        return rsp;
    }

    /////////////////////////////////////////////////////////////
    // Create a new thread if the pool is not full
    /////////////////////////////////////////////////////////////

    public final HandlerThread createThread() {
        HandlerThread thread;
        synchronized (this.idleThreads) {
            // Returns null when the pool is full, so callers must check the result.
            if (this.threads.size() >= this.maxThreads()) {
                thread = null;
            } else {
                // The current count becomes the new thread's zero-based index in threads.
                String name = String.format(Locale.US, NativeBridge.spu(""), this.threads.size());
                // Background priority
                thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
                // The thread must be started first, because getLooper waits for a started thread's
                // looper and returns null for a thread that is not alive.
                thread.start();
                Handler handler = new Handler(thread.getLooper());
                this.threads.add(thread);
                // The handler is stored by thread so work can be posted to a chosen pool thread.
                this.handlers.put(thread, handler);
            }
        }
        return thread;
    }

}
