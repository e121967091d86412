// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelectionArray (outside video player library): an opaque callback parameter.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here, whereas ExoPlayer's class holds the selected track of each renderer.
 */
public final class TrackSelectionArray {
}
