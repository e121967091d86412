/*
 * Each constant carries a name and a size in dp: BANNER is 320 by 50, LARGE_BANNER 320 by 100 and
 * MEDIUM_RECTANGLE 300 by 250.
 */
package com.appnext.banners;

import app.loader.NativeBridge;

/**
 * The three banner sizes, in dp. Each size's name is a hidden string, like the names the banner view
 * compares it with.
 */
public enum BannerSize {
    BANNER(NativeBridge.spu(""), 320, 50),
    LARGE_BANNER(NativeBridge.spu(""), 320, 100),
    MEDIUM_RECTANGLE(NativeBridge.spu(""), 300, 250);

    private final String sizeName;
    private final int width;
    private final int height;

    BannerSize(String sizeName, int width, int height) {
        this.sizeName = sizeName;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the stored name, not the constant's Java name, so string concatenation and
     * String.valueOf give the stored name too.
     */
    @Override
    public String toString() {
        return sizeName;
    }
}
