/*
 * AdLoadException with a fixed code and message, passed through the protected constructor;
 * subclasses inherit both.
 */
package com.bribetra.sdk.error.common;

import app.loader.NativeBridge;

import com.bribetra.sdk.exception.request.AdLoadException;

/**
 * Aucune publicité n'est prête à s'afficher.
 */
public class StateException extends AdLoadException {

    public StateException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
