/*
 * AdError whose code and message are fixed, both looked up through NativeBridge.
 */
package com.bribetra.sdk.error.check;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class UnavailableException extends AdError {

    public UnavailableException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
