// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelector (outside video player library).
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here, whereas ExoPlayer's class declares selectTracks.
 */
public abstract class TrackSelector {
}
