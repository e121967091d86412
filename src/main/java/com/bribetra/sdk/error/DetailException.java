/*
 * Reports a format error for a unit whose cause is a plain Exception carrying a NativeBridge
 * message.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

public final class DetailException extends FormatException {

    public DetailException(String unit) {
        super(unit, new Exception(NativeBridge.lookup("")));
    }

}
