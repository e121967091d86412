/*
 * Creates threads named from a format string with a per-factory counter and the current time. Each
 * thread gets the priority of the thread that constructed the factory.
 */
package com.facebook.ads.internal.util;

import app.loader.NativeBridge;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory {
    protected final AtomicLong counter = new AtomicLong();

    private int priority;

    public NamedThreadFactory() {
        priority = Thread.currentThread().getPriority();
    }

    protected String nextThreadName() {
        // incrementAndGet keeps the counter unique per factory across threads; the first thread
        // gets 1.
        return String.format(Locale.ENGLISH, NativeBridge.decode(""),counter.incrementAndGet(), System.currentTimeMillis());
    }

    @Override
    public Thread newThread(Runnable r) {
        // A null group puts the thread in the creating thread's group, and a stack size of 0 means
        // no size is requested.
        Thread t = new Thread(null, r, nextThreadName(), 0);
        t.setPriority(priority);
        return t;
    }
}
