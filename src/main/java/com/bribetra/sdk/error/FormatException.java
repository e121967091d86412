/*
 * Format errors for a unit. Each message is a NativeBridge template filled under Locale.US, so
 * number formatting does not depend on the device locale.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

import java.util.Locale;

public class FormatException extends SdkException {

    public FormatException(String value, String unit) {
        super(String.format(Locale.US, NativeBridge.lookup(""), value, unit));
    }

    /**
     * DetailException uses this overload and passes its own wrapped Exception as the cause.
     */
    public FormatException(String unit, Throwable causeThrowable) {
        super(String.format(Locale.US, NativeBridge.lookup(""), unit),
                causeThrowable);
    }

}
