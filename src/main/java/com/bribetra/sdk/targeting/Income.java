/*
 * Targeted income brackets, LOW and HIGH, each holding its string value.
 */
package com.bribetra.sdk.targeting;

import app.loader.NativeBridge;

/**
 * Tranche de revenu de l'utilisateur ciblé.
 */
public enum Income {
    LOW(NativeBridge.spu("")),
    HIGH(NativeBridge.spu(""));

    public final String value;

    Income(String value) {
        this.value = value;
    }
}
