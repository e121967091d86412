// Stand-in for com.google.android.exoplayer2.trackselection.DefaultTrackSelector (outside video player library).
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here, whereas ExoPlayer's selector picks tracks by its parameters.
 */
public final class DefaultTrackSelector extends TrackSelector {
}
