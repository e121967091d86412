/*
 * Implementers return their current state as a T value.
 */
package com.facebook.ads.internal.util;

// Something whose state is saved with its screen's instance state.
public interface ag<T> {
    T getSaveInstanceState();
}
