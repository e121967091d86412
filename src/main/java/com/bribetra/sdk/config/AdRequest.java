package com.bribetra.sdk.config;

import app.loader.NativeBridge;

/**
 * Source de publicités nommée dans la configuration.
 */
public enum AdRequest {
    PRIMARY(NativeBridge.spu("")),
    SECONDARY(NativeBridge.spu("")),
    DEFAULT(NativeBridge.spu(""));

    public final String value;

    AdRequest(String value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException si la valeur ne correspond à aucune source
     */
    public static AdRequest parse(String value) {
        for (AdRequest request : AdRequest.values()) {
            if (request.value.equals(value)) {
                return request;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
