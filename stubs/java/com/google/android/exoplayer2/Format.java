// Stand-in for com.google.android.exoplayer2.Format (outside video player library): the video format fields the project reads.
package com.google.android.exoplayer2;

public final class Format {

    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;

    /**
     * Only the size fields exist here, whereas ExoPlayer's Format also carries the MIME type, the
     * bitrate and more.
     */
    Format(int width, int height, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }
}
