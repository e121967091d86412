// Stand-in for com.google.android.exoplayer2.DefaultLoadControl (outside video player library).
package com.google.android.exoplayer2;

/**
 * Empty here, whereas ExoPlayer's version decides how much media to buffer.
 */
public final class DefaultLoadControl {
}
