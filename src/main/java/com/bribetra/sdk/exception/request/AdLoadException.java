/*
 * Base class for load failures: the public constructor uses a fixed code and message, while the
 * protected one lets subclasses supply their own.
 */
package com.bribetra.sdk.exception.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

/**
 * Le chargement ne peut pas aboutir.
 */
public class AdLoadException extends AdError {

    public AdLoadException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

    protected AdLoadException(String code, String message) {
        super(code, message);
    }

}
