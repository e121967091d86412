/*
 * Maps an ad unit identifier string to one of two formats by comparing it with each constant's id.
 */
package com.bribetra.sdk.model.ad.placement;

import app.loader.NativeBridge;

import com.bribetra.sdk.banner.error.FormattedStringIssue;

/**
 * Format d'une unité de publicité placée par l'application, désigné par l'identifiant de l'unité.
 */
public enum AdFormat {
    NATIVE(NativeBridge.spu("")),
    NATIVE_FULLSCREEN(NativeBridge.spu(""));

    public final String id;

    AdFormat(String id) {
        this.id = id;
    }

    /**
     * @throws FormattedStringIssue si l'identifiant ne désigne aucun format
     */
    public static AdFormat fromString(String adUnitId) throws FormattedStringIssue {
        for (AdFormat format : AdFormat.values()) {
            // The first constant whose id equals adUnitId is returned; leaving the loop means
            // nothing matched.
            if (format.id.equals(adUnitId)) {
                return format;
            }
        }
        throw new FormattedStringIssue(adUnitId);
    }
}
