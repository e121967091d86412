/*
 * Maps an interstitial's media kind to the text value that identifies it, so parsed text can be
 * turned back into a constant.
 */
package com.bribetra.sdk.targeting;

import app.loader.NativeBridge;

import org.json.JSONException;

/**
 * Média d'un interstitiel.
 */
public enum MediaType {
    IMAGE(NativeBridge.spu("")),
    VIDEO(NativeBridge.spu(""));

    public final String value;

    MediaType(String value) {
        this.value = value;
    }

    /**
     * @throws JSONException si la valeur ne correspond à aucun média
     */
    public static MediaType fromString(String value) throws JSONException {
        for (MediaType type : MediaType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        // Reached when no constant's value equals the input, null included, so callers handle it
        // like any malformed JSON field.
        throw new JSONException(value);
    }
}
