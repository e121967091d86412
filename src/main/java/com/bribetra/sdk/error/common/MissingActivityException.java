/*
 * AdError with a fixed code; the caller passes the method name, which becomes the message.
 */
package com.bribetra.sdk.error.common;

import app.loader.NativeBridge;

/**
 * Une Activity (ou un Context) requise est absente.
 */
public final class MissingActivityException extends AdError {

    public MissingActivityException(String method) {
        super(NativeBridge.lookup(""), method);
    }

}
