/*
 * Subclasses implement run() and call a() first. A null owner means the owner has been garbage
 * collected, so the run must then do nothing.
 */
package com.facebook.ads.internal.util;

import java.lang.ref.WeakReference;

// A task that holds its owner weakly, so that a pending run does not keep the owner alive.
public abstract class ao<T> implements Runnable {
    private final WeakReference<T> ownerRef;

    public ao(T owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    // The owner, or null once it is gone.
    public T a() {
        return ownerRef.get();
    }
}
