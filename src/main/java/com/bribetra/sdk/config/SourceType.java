/*
 * Maps each configured source name to a constant, and parse turns a configuration string back into
 * that constant.
 */
package com.bribetra.sdk.config;

import app.loader.NativeBridge;

/**
 * Source de publicités nommée dans la configuration.
 */
public enum SourceType {
    PRIMARY(NativeBridge.spu("")),
    SECONDARY(NativeBridge.spu("")),
    DEFAULT(NativeBridge.spu(""));

    public final String value;

    SourceType(String value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException si la valeur ne correspond à aucune source
     */
    public static SourceType parse(String value) {
        for (SourceType request : SourceType.values()) {
            if (request.value.equals(value)) {
                return request;
            }
        }
        // A null or unknown value ends here, with the value itself as the message.
        throw new IllegalArgumentException(value);
    }
}
