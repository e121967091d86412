// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (outside video player library).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    /**
     * Only wraps a cause here, whereas ExoPlayer's exception also records whether the source, a
     * renderer or something unexpected failed.
     */
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
