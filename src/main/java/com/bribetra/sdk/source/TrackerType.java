/*
 * Maps a tracker code string to its type by comparing it with each constant's code in declaration
 * order.
 */
package com.bribetra.sdk.source;

import app.loader.NativeBridge;

import org.json.JSONException;

/**
 * Type d'une source suivie d'une réponse.
 */
public enum TrackerType {
    URL(NativeBridge.spu("")),
    TRACKING(NativeBridge.spu("")),
    DEFAULT(NativeBridge.spu("")),
    CONTENT(NativeBridge.spu(""));

    public final String code;

    TrackerType(String code) {
        this.code = code;
    }

    /**
     * @throws JSONException si le code ne correspond à aucun type
     */
    public static TrackerType fromString(String code) throws JSONException {
        for (TrackerType type : TrackerType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        // An unknown code raises JSONException, so a caller parsing a response fails the parse as
        // it would for a malformed field.
        throw new JSONException(code);
    }
}
