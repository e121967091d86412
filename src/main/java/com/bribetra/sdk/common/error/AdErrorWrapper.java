/*
 * Turns a mediation-layer error into the public AdError, keeping its type's label as the code, its
 * message, and the original error as cause.
 */
package com.bribetra.sdk.common.error;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

/**
 * L'erreur d'un réseau, transmise à l'application.
 */
public final class AdErrorWrapper extends AdError {

    public AdErrorWrapper(com.bribetra.sdk.mediation.AdError error) {
        super(error.type.label, error.getMessage());
        this.initCause(error);
    }

}
