/*
 * Builds an SDK error whose message is a NativeBridge template filled with the unit name, keeping
 * the given cause.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

import java.util.Locale;

public final class CauseException extends SdkException {

    public CauseException(String unit, Throwable cause) {
        super(String.format(Locale.US, NativeBridge.lookup(""), unit), cause);
    }

}
