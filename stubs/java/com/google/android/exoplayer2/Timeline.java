// Stand-in for com.google.android.exoplayer2.Timeline (outside video player library): an opaque callback parameter.
package com.google.android.exoplayer2;

/**
 * Empty here, whereas ExoPlayer's Timeline describes the windows and periods of the media.
 */
public abstract class Timeline {
}
