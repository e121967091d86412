/*
 * Maps a progress event name to its checkpoint; a null or unknown name yields UNSUPPORTED.
 */
package com.bribetra.sdk.parser.rule;

import app.loader.NativeBridge;

/**
 * Evénement de progression auquel se rattache un param de rule
 */
public enum CheckpointEvent {
    FIRST_QUARTILE(NativeBridge.spu("")),
    MIDPOINT(NativeBridge.spu("")),
    THIRD_QUARTILE(NativeBridge.spu("")),
    CUSTOM(NativeBridge.spu("")),
    UNSUPPORTED(null);

    public final String eventName;

    CheckpointEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Retourne l'événement portant ce nom, UNSUPPORTED si aucun
     */
    public static CheckpointEvent fromValue(String value) {
        for (CheckpointEvent event : CheckpointEvent.values()) {
            // The null check runs before equals, so a null value never matches and never throws.
            // The null name held by UNSUPPORTED is never matched either.
            if (value != null && value.equals(event.eventName)) {
                return event;
            }
        }
        return CheckpointEvent.UNSUPPORTED;
    }
}
