// Stand-in for com.google.android.exoplayer2.source.TrackGroupArray (outside video player library): an opaque callback parameter.
package com.google.android.exoplayer2.source;

/**
 * Empty here, whereas ExoPlayer's class holds the track groups of the media.
 */
public final class TrackGroupArray {
}
