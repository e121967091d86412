/*
 * Wraps a VideoPlayer built by a PlayerFactory and records every setting, including uri, display
 * view, volume, seek position, play request and listeners. If the delegate is released and later
 * rebuilt through createDelegate, those settings are replayed on the new one. The constructor
 * builds the delegate at once. release drops it, and until createDelegate runs again every call
 * only updates the recorded fields and queries return defaults. Cached video dimensions and the
 * stored position are cleared by reset.
 */
package com.bribetra.sdk.video;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.TextureView;

import app.loader.NativeBridge;

import java.util.HashSet;
import java.util.Set;

public final class LazyVideoPlayer implements VideoPlayer {

    /**
     * Kept for createDelegate, which asks it for a fresh delegate every time none exists.
     */
    private PlayerFactory factory = null;
    private VideoPlayer delegate = null;
    private Uri uri = null;
    private SurfaceView surfaceView = null;
    private TextureView textureView = null;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private float volume = 1.f;
    private long position = 0;
    private boolean playWhenReady = false;
    private boolean loading = false;
    /**
     * A set, so adding the same listener twice does not make createDelegate register it twice on a
     * rebuilt delegate.
     */
    private Set<PlayerListener> listeners = new HashSet<>();

    // ------------------------------------------------------------------------
    // Ctor
    // ------------------------------------------------------------------------

    public LazyVideoPlayer(Context context, PlayerFactory factory) {
        this.factory = factory;
        this.createDelegate(context);
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

    @Override
    public final AdState getState() {
        // With no delegate the wrapper reports LOADING.
        return this.delegate != null ? this.delegate.getState() : AdState.LOADING;
    }

    @Override
    public final void setVolume(float volume) {
        this.volume = volume;
        if (this.delegate != null) {
            this.delegate.setVolume(volume);
        }
    }

    @Override
    public final void seekTo(long position) {
        this.position = position;
        if (this.delegate != null) {
            this.delegate.seekTo(position);
            // Reads the position back from the delegate, which may differ from the requested
            // value, for example when the delegate reports 0 before playback.
            this.position = this.delegate.getPosition();
        }
    }

    /**
     * Replays stored settings in a fixed order: volume, listeners, display, open, seek, play. Seek
     * and play come after open because a delegate needs media before acting on them. A stored
     * position of 0 is not replayed. Does nothing while a delegate exists.
     */
    public final void createDelegate(Context context) {
        if (this.delegate == null) {
            this.delegate = this.factory.createPlayer(context);
            this.delegate.setVolume(this.volume);

            for (VideoPlayer.PlayerListener listener : this.listeners) {
                this.delegate.addListener(listener);
            }

            if (this.surfaceView != null) {
                this.delegate.setDisplay(this.surfaceView);
            }

            if (this.textureView != null) {
                this.delegate.setTextureView(this.textureView);
            }

            if (this.uri != null) {
                this.delegate.open(this.uri);

                if (this.position > 0) {
                    this.delegate.seekTo(this.position);
                }

                if (this.playWhenReady) {
                    this.delegate.play();
                }
            }
        }
    }

    @Override
    public final void open(Uri uri) {
        this.uri = uri;
        if (this.delegate != null) {
            this.delegate.open(uri);
        }
    }

    @Override
    public final void setDisplay(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Only one view is remembered. Setting either the SurfaceView or the TextureView forgets
        // the other, so a rebuild restores just the last one set.
        this.textureView = null;
        if (this.delegate != null) {
            this.delegate.setDisplay(surfaceView);
        }
    }

    @Override
    public final void setTextureView(final TextureView textureView) {
        this.surfaceView = null;
        this.textureView = textureView;
        if (this.delegate != null) {
            this.delegate.setTextureView(textureView);
        }
    }

    @Override
    public final void addListener(PlayerListener listener) {
        this.listeners.add(listener);
        if (this.delegate != null) {
            this.delegate.addListener(listener);
        }
    }

    @Override
    public final void setPlayWhenReady(boolean playWhenReady) {
        // Setting the play request also forgets any stored seek position, so a later rebuild
        // starts from the beginning.
        this.position = 0;
        this.playWhenReady = playWhenReady;
        if (this.delegate != null) {
            this.delegate.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public final void startPlayback(boolean autoStart) {
        if (this.delegate != null) {
            this.delegate.startPlayback(autoStart);
        }
    }

    @Override
    public final void stop() {
        if (this.delegate != null) {
            this.delegate.stop();
        }
    }

    @Override
    public final void release() {
        if (this.delegate != null) {
            this.delegate.release();
        }
        // Stored settings survive, so a later createDelegate can rebuild playback where it was
        // configured.
        this.delegate = null;
    }

    @Override
    public final void reset() {
        // Clears media and playback state but keeps volume, listeners and views, which still apply
        // to the next open.
        this.uri = null;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.position = 0;
        this.playWhenReady = false;

        if (this.delegate != null) {
            this.delegate.reset();
        }
    }

    @Override
    public final int getVideoWidth() {
        // Caches the first non-zero width. A delegate that returns 0 before preparation is asked
        // again on each call until it reports a size.
        if (this.videoWidth == 0 && this.delegate != null) {
            this.videoWidth = this.delegate.getVideoWidth();
        }

        return this.videoWidth;
    }

    @Override
    public final int getVideoHeight() {
        if (this.videoHeight == 0 && this.delegate != null) {
            this.videoHeight = this.delegate.getVideoHeight();
        }

        return this.videoHeight;
    }

    @Override
    public final String getPlayerName() {
        // Without a delegate the name comes from NativeBridge instead.
        return this.delegate == null ? NativeBridge.spu("") : this.delegate.getPlayerName();
    }

    @Override
    public final void play() {
        this.playWhenReady = true;
        if (this.delegate != null) {
            this.delegate.play();
        }
    }

    @Override
    public final void pause() {
        this.playWhenReady = false;
        if (this.delegate != null) {
            this.delegate.pause();
        }
    }

    @Override
    public final boolean isPlaying() {
        return this.delegate != null && this.delegate.isPlaying();
    }

    @Override
    public final long getPosition() {
        return this.delegate != null ? this.delegate.getPosition() : 0;
    }
}
