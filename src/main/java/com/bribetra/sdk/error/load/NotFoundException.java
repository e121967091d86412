/*
 * Load-time AdError with a fixed code and message from NativeBridge.lookup.
 */
package com.bribetra.sdk.error.load;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class NotFoundException extends AdError {

    public NotFoundException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
