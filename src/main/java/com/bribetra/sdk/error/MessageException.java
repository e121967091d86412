/*
 * Wraps a message in a NativeBridge template, formatted under Locale.US, to make an SDK error.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

import java.util.Locale;

public final class MessageException extends SdkException {

    public MessageException(String message) {
        super(String.format(Locale.US, NativeBridge.lookup(""), message));
    }

}
