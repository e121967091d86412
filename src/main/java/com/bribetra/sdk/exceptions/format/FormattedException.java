/*
 * Exception whose message is a format string from NativeBridge.spu, filled with errorCode using
 * the US locale.
 */
package com.bribetra.sdk.exceptions.format;

import app.loader.NativeBridge;

import java.util.Locale;

public final class FormattedException extends Exception {
    public FormattedException(int errorCode) {
        super(String.format(
                Locale.US,
                NativeBridge.spu(""),
                errorCode
        ));
    }
}
