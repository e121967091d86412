/*
 * AdError with a fixed code and message, neither taken from the caller.
 */
package com.bribetra.sdk.exception;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class UnsupportedVersionException extends AdError {

    public UnsupportedVersionException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
