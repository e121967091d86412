/*
 * Lists placement formats, each with a numeric id from 1 to 9 and a key and display name taken
 * from NativeBridge.spu. fromKey maps a server key back to its constant.
 */
package com.bribetra.sdk.waterfall;

import app.loader.NativeBridge;

/**
 * Format de publicité d'un placement.
 */
public enum AdFormat {
    INTERSTITIAL(1, NativeBridge.spu(""), NativeBridge.spu("")),
    BANNER(2, NativeBridge.spu(""), NativeBridge.spu("")),
    REWARDED(3, NativeBridge.spu(""), NativeBridge.spu("")),
    NATIVE(4, NativeBridge.spu(""), NativeBridge.spu("")),
    TYPE_A(5, NativeBridge.spu(""), NativeBridge.spu("")),
    TYPE_B(6, NativeBridge.spu(""), NativeBridge.spu("")),
    COUNTDOWN(7, NativeBridge.spu(""), NativeBridge.spu("")),
    GENERAL(8, NativeBridge.spu(""), NativeBridge.spu("")),
    DEFAULT(9, NativeBridge.spu(""), NativeBridge.spu(""));

    /**
     * Identifiant envoyé au serveur.
     */
    public final int id;
    /**
     * Clé du format dans le JSON du serveur.
     */
    public final String key;
    /**
     * Nom affiché dans le journal.
     */
    public final String name;

    /**
     * The name field is separate from Enum.name(), which still returns the identifier, for example
     * BANNER.
     */
    AdFormat(int id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    /**
     * @throws IllegalStateException si la clé ne correspond à aucun format
     */
    public static AdFormat fromKey(String key) {
        // Scans in declaration order, so if two constants share a key the first one wins. No match
        // throws IllegalStateException with the key as its message.
        for (AdFormat format : AdFormat.values()) {
            if (format.key.equals(key)) {
                return format;
            }
        }
        throw new IllegalStateException(key);
    }
}
