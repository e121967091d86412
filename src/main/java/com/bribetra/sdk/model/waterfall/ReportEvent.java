/*
 * Wraps a single event key for a native ad. Both defined keys have forced set to false, so neither
 * is marked for sending on every occurrence.
 */
package com.bribetra.sdk.model.waterfall;

/**
 * Événement d'une publicité native transmis à son réseau.
 */
public final class ReportEvent {

    public enum Key {
        VIDEO_STARTED(false),
        VIDEO_COMPLETED(false);

        /**
         * Vrai si l'événement est transmis à chaque fois, pas seulement la première.
         */
        public final boolean forced;

        Key(boolean forced) {
            this.forced = forced;
        }
    }

    public final Key key;

    public ReportEvent(Key key) {
        this.key = key;
    }
}
