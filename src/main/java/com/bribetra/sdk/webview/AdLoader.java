/*
 * Records the creative's own report of loading: one event name sets loaded to true, another sets
 * it to false, and any other name leaves it as is. tryLoad returns byDefault until a report
 * arrives, and after that the latest report wins under the instance lock.
 */
package com.bribetra.sdk.webview;

import app.loader.NativeBridge;

/**
 * Reçoit les événements JS de la création et dit si la bannière compte comme chargée.
 */
public final class AdLoader {

    /**
     * Ce que la création a dit de son chargement ; null tant qu'elle n'a rien dit.
     */
    private Boolean loaded = null;

    public final synchronized void handleEvent(String name, String value) {
        if (NativeBridge.spu("").equals(name)) {
            this.loaded = Boolean.TRUE;
        } else if (NativeBridge.spu("").equals(name)) {
            this.loaded = Boolean.FALSE;
        }
    }

    /**
     * @param byDefault la réponse tant que la création n'a rien dit
     * @return true si la bannière compte comme chargée
     */
    public final synchronized boolean tryLoad(boolean byDefault) {
        return this.loaded == null ? byDefault : this.loaded;
    }
}
