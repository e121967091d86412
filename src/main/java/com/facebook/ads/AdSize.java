/*
 * Fixed banner sizes. The constructor is private, so the three constants are the only instances
 * and can be compared by reference.
 */
package com.facebook.ads;

// Size of a banner ad in dp; a width of -1 fills the width of the screen.
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    /**
     * The only size with a fixed width: 300 by 250 dp.
     */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
