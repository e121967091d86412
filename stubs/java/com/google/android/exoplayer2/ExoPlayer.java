// Stand-in for com.google.android.exoplayer2.ExoPlayer (outside video player library): the states and the listener the project uses.
package com.google.android.exoplayer2;

public interface ExoPlayer {

    /**
     * The values match ExoPlayer's, but STATE_BUFFERING (2) is absent, so this player never
     * buffers.
     */
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
