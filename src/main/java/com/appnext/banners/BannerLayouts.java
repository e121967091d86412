/*
 * Only null falls back to the default. Any other setting, even one that names no layout, is
 * returned unchanged.
 */
package com.appnext.banners;

import app.loader.NativeBridge;

/**
 * Names the layout a banner is drawn with.
 */
final class BannerLayouts {

    /**
     * The layout name's suffix given by the server's setting for the size; the default one without a setting.
     */
    static String suffixFor(String configValue) {
        return configValue == null ? NativeBridge.spu("") : configValue;
    }
}
