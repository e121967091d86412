/*
 * AdError taking no arguments; code and message are fixed lookups through NativeBridge.
 */
package com.bribetra.sdk.error.check;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class NotInitializedException extends AdError {

    public NotInitializedException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
