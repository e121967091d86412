/*
 * Names five events, each with its JS name from NativeBridge.spu. toString returns that JS name,
 * so string concatenation gives it rather than the identifier.
 */
package com.bribetra.sdk.webview;

import app.loader.NativeBridge;

/**
 * Événements envoyés à la création.
 */
public enum JsEvent {
    READY(NativeBridge.spu("")),
    STATE_CHANGE(NativeBridge.spu("")),
    VIEWABLE_CHANGE(NativeBridge.spu("")),
    SIZE_CHANGE(NativeBridge.spu("")),
    ERROR(NativeBridge.spu(""));

    /**
     * Nom de l'événement côté JS.
     */
    public final String name;

    JsEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
