/*
 * Wraps any Throwable as an AdError whose message is String.valueOf(cause), "null" for a null
 * cause.
 */
package com.bribetra.sdk.error.common;

import app.loader.NativeBridge;

/**
 * Erreur inattendue enveloppée en AdError.
 */
public final class WrappedException extends AdError {

    public WrappedException(Throwable cause) {
        super(NativeBridge.lookup(""), String.valueOf(cause));
        this.initCause(cause);
    }

}
