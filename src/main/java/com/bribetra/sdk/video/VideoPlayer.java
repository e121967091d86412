/*
 * Puts one interface in front of any video player. Callers open a Uri, attach a SurfaceView or
 * TextureView, drive playback, and hear about preparation, start, completion and errors through
 * PlayerListener.
 */
package com.bribetra.sdk.video;

import android.net.Uri;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * A video player, whatever the platform behind it.
 */
public interface VideoPlayer {

    AdState getState();

    void setVolume(float volume);

    void seekTo(long position);

    void open(Uri uri);

    void setDisplay(SurfaceView surfaceView);

    void setTextureView(TextureView textureView);

    void addListener(PlayerListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Restarts the playback from the beginning.
     */
    void startPlayback(boolean autoStart);

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    int getVideoWidth();

    int getVideoHeight();

    String getPlayerName();

    boolean isPlaying();

    long getPosition();

    /**
     * @return true once the video is prepared, i.e. its timeline is known.
     */
    default boolean isReady() {
        // Derived from getState alone: PREPARED, PLAYING and COMPLETED give true, while IDLE,
        // LOADING, LOADED, ERROR and NOT_LAUNCHED give false.
        AdState state = this.getState();
        return state == AdState.PREPARED || state == AdState.PLAYING || state == AdState.COMPLETED;
    }

    interface PlayerListener {

        void onPrepared(VideoPlayer player);

        void onPlaybackStarted(VideoPlayer player);

        void onPlaybackCompleted(VideoPlayer player);

        void onPlaybackError(VideoPlayer player, PlaybackError error);
    }
}
