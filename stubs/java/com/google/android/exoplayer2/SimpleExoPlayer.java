// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (outside video player library).
// It decodes nothing: a prepared source reports an empty video format and becomes ready on the main looper
// (a missing local file reports an error instead); once ready and told to play, it reaches its end.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoRendererEventListener videoDebugListener = null;
    private Format videoFormat = null;
    private boolean playWhenReady = false;
    private int playbackState = ExoPlayer.STATE_IDLE;
    private long position = 0;

    SimpleExoPlayer() {
    }

    public void addListener(ExoPlayer.EventListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ExoPlayer.EventListener listener) {
        this.listeners.remove(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        this.videoDebugListener = listener;
    }

    public void prepare(final ExtractorMediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            this.position = 0;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = source.uri;
                if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
                    for (ExoPlayer.EventListener listener : SimpleExoPlayer.this.listeners) {
                        listener.onPlayerError(new ExoPlaybackException(new FileNotFoundException(uri.getPath())));
                    }
                    return;
                }
                // The format is always 0 by 0 here, whereas ExoPlayer reports the media's real
                // dimensions.
                SimpleExoPlayer.this.videoFormat = new Format(0, 0, 1f);
                if (SimpleExoPlayer.this.videoDebugListener != null) {
                    SimpleExoPlayer.this.videoDebugListener.onVideoInputFormatChanged(SimpleExoPlayer.this.videoFormat);
                }
                SimpleExoPlayer.this.setPlaybackState(ExoPlayer.STATE_READY);
            }
        });
    }

    private void setPlaybackState(int state) {
        this.playbackState = state;
        for (ExoPlayer.EventListener listener : this.listeners) {
            listener.onPlayerStateChanged(this.playWhenReady, state);
        }
        if (state == ExoPlayer.STATE_READY && this.playWhenReady) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (SimpleExoPlayer.this.playbackState == ExoPlayer.STATE_READY && SimpleExoPlayer.this.playWhenReady) {
                        SimpleExoPlayer.this.setPlaybackState(ExoPlayer.STATE_ENDED);
                    }
                }
            });
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (this.playbackState != ExoPlayer.STATE_IDLE) {
                this.setPlaybackState(this.playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return this.playWhenReady;
    }

    public int getPlaybackState() {
        return this.playbackState;
    }

    /**
     * Volume is ignored here, whereas ExoPlayer scales audio output by it.
     */
    public void setVolume(float volume) {
    }

    public void seekTo(long position) {
        this.position = position;
    }

    /**
     * The position changes only through seekTo or prepare here, whereas ExoPlayer's advances
     * during playback.
     */
    public long getCurrentPosition() {
        return this.position;
    }

    /**
     * Always 0 here, even once ready, whereas ExoPlayer returns the media's duration, or
     * C.TIME_UNSET while it is unknown.
     */
    public long getDuration() {
        return 0;
    }

    public Format getVideoFormat() {
        return this.videoFormat;
    }

    /**
     * Surfaces are ignored here, whereas ExoPlayer renders video into them.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void release() {
        this.handler.removeCallbacksAndMessages(null);
        this.listeners.clear();
        this.playbackState = ExoPlayer.STATE_IDLE;
    }
}
