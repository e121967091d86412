/*
 * Maps an ad unit name to a slot and its placement number, which is 0 for STANDARD and 1 for
 * FULLSCREEN.
 */
package com.bribetra.sdk.model.ad.placement;

import app.loader.NativeBridge;

import com.bribetra.sdk.banner.error.FormattedValueIssue;

/**
 * Emplacement d'une unité de publicité, désigné par le nom de l'unité.
 */
public enum AdSlot {
    STANDARD(NativeBridge.spu(""), 0),
    FULLSCREEN(NativeBridge.spu(""), 1);

    public final String name;
    public final int placement;

    AdSlot(String name, int placement) {
        this.name = name;
        this.placement = placement;
    }

    /**
     * @throws FormattedValueIssue si le nom ne désigne aucun emplacement
     */
    public static AdSlot parse(String adUnitName) throws FormattedValueIssue {
        for (AdSlot slot : AdSlot.values()) {
            // The first constant whose name equals adUnitName wins; leaving the loop means no slot
            // matched.
            if (slot.name.equals(adUnitName)) {
                return slot;
            }
        }
        throw new FormattedValueIssue(adUnitName);
    }

    /**
     * Returns FULLSCREEN for either constant, so calling it on FULLSCREEN gives the same slot
     * back.
     */
    public AdSlot getFullscreenVariant() {
        return FULLSCREEN;
    }
}
