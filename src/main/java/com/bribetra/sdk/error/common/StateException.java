package com.bribetra.sdk.error.common;

import app.loader.NativeBridge;

/**
 * Aucune publicité n'est prête à s'afficher.
 */
public final class StateException extends AdError {

    public StateException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
