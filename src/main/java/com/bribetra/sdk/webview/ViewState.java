/*
 * Three states the ad view reports to its creative; toString returns the JS-side name, so string
 * concatenation yields that name rather than the constant's Java name.
 */
package com.bribetra.sdk.webview;

import app.loader.NativeBridge;

/**
 * État de la vue de la publicité, tel que la création le reçoit.
 */
public enum ViewState {
    LOADING(NativeBridge.spu("")),
    LOADED(NativeBridge.spu("")),
    DETACHED(NativeBridge.spu(""));

    /**
     * Nom de l'état côté JS.
     */
    public final String name;

    ViewState(String name) {
        this.name = name;
    }

    /**
     * The public field name is separate from Enum.name(), which still returns LOADING, LOADED or
     * DETACHED.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
