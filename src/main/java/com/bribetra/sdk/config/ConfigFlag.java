/*
 * Each flag owns one distinct bit, so several combine in one int; for example 5 (1 | 4) holds
 * DEFAULT_PRIMARY and INSTALLED_APPS.
 */
package com.bribetra.sdk.config;

/**
 * Options activables par le champ mediaFlags de la configuration.
 */
public enum ConfigFlag {
    DEFAULT_PRIMARY(1),
    DEFAULT_SECONDARY(1 << 1),
    INSTALLED_APPS(1 << 2),
    LOCATION(1 << 3),
    MAC_ADDRESS(1 << 4),
    DEVICE_ID(1 << 5),
    SEND_OPEN_UDID(1 << 6);

    public final int mask;

    ConfigFlag(int mask) {
        this.mask = mask;
    }
}
