/*
 * Adapts Android's MediaPlayer to the SDK's player contract, moving through the base class's
 * loading, prepared, started and completed states. Calls made before preparation finishes are held
 * in fields: volume, seek target, the play request and the surface. onPrepared, which MediaPlayer
 * calls back after prepareAsync, then applies them in order. Output goes to a Surface received
 * either from the base class through onSurfaceChanged or from a SurfaceView's holder callbacks.
 * Each failure is passed to notifyError as a PlaybackError or, in listener callbacks, logged and
 * reported.
 */
package com.bribetra.sdk.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.Locale;

/**
 * Video player based on Android's MediaPlayer
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class AndroidVideoPlayer extends TextureVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    /**
     * Created only by open and discarded by releasePlayer. While it is null, setVolume stores its
     * value in pendingVolume instead of applying it.
     */
    private MediaPlayer player = null;
    private SurfaceHolder surfaceHolder = null;
    private Surface surface = null;
    private Uri uri = null;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * True when a surface is known but has not yet been handed to a player. onPrepared uses it to
     * apply that surface once the player exists.
     */
    private boolean surfaceReady = false;
    /**
     * Set when play is requested before preparation and cleared by pause or reset. onPrepared
     * reads it to start playback.
     */
    private boolean playWhenPrepared = false;
    private Float pendingVolume = null;
    private Long pendingSeek = null;
    /**
     * Separate from the state because pause clears only this flag here, so the state can still
     * read PLAYING while paused.
     */
    private boolean playing = false;

    // ------------------------------------------------------------------------
    // Ctor
    // ------------------------------------------------------------------------

    public AndroidVideoPlayer(Context context) {
        super(context);
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------

    /**
     * Release the current player
     */
    private void releasePlayer() {
        // Safe to call repeatedly. The field is nulled even if reset or release throws
        // IllegalStateException, so the player is never reused after a failed teardown.
        if (this.player != null) {
            try {
                this.player.reset();
                this.player.release();
            } catch (IllegalStateException e) {
                //Ignored
            }
            this.player = null;
        }
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

    @Override
    public final void setVolume(float volume) {
        try {
            // Before open there is no player, so the value waits for open to apply it after the
            // player is built.
            if (this.player == null) {
                this.pendingVolume = volume;
            } else {
                this.player.setVolume(volume, volume);
                this.pendingVolume = null;
            }
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, this.uri, e));
        }
    }

    @Override
    public final void seekTo(long position) {
        try {
            AdState state = this.state;
            // Terminal states drop the call. Pre-prepared states keep the target for onPrepared.
            // Later states seek immediately.
            if (state.terminal) {
                //Ignored
            } else if (state == AdState.IDLE || state == AdState.LOADING || state == AdState.LOADED) {
                this.pendingSeek = position;
            } else if (this.player != null) {
                // MediaPlayer takes an int in milliseconds, so a position above Integer.MAX_VALUE
                // does not survive the cast.
                this.player.seekTo((int) position);
                this.pendingSeek = null;
            }
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, this.uri, e));
        }
    }

    @Override
    public final void open(Uri uri) {
        try {
            // Any state other than IDLE ignores the call silently, so reset must run before a
            // second open.
            if (this.state == AdState.IDLE) {
                this.beginLoading();
                this.uri = uri;
                this.player = new MediaPlayer();
                this.player.setDataSource(this.context, uri);
                this.player.setOnPreparedListener(this);
                this.player.setOnErrorListener(this);
                this.player.setOnCompletionListener(this);
                // Preparation continues in the background and ends in onPrepared or onError.
                // finishLoading below runs before that, as soon as the request is queued.
                this.player.prepareAsync();
                this.finishLoading();
                // Volume set before open is replayed here. Because the player now exists,
                // setVolume applies it and clears the pending value.
                if (this.pendingVolume != null) {
                    this.setVolume(this.pendingVolume);
                }
            }
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, uri, e));
        }
    }

    @Override
    public final void onSurfaceChanged(Surface surface) {
        // surfaceReady ends up true only when no player exists yet, which marks the surface for
        // onPrepared to apply later.
        this.surface = surface;
        if (this.player != null) {
            this.player.setSurface(surface);
            this.surfaceReady = false;
        } else {
            this.surfaceReady = true;
        }
    }

    @Override
    public final void setDisplay(SurfaceView surfaceView) {
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
    }

    @Override
    public final void release() {
        // The holder callback is removed first so later surface events cannot reach a released
        // player.
        super.release();
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this);
            this.surfaceHolder = null;
        }
        this.releasePlayer();
    }

    @Override
    public final void reset() {
        super.reset();
        try {
            // Surface and holder are kept, so a following open can reuse the same display.
            this.releasePlayer();
            this.uri = null;
            this.playWhenPrepared = false;
            this.pendingVolume = null;
            this.pendingSeek = null;
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, this.uri, e));
        }
    }

    @Override
    public final int getVideoWidth() {
        // Dimensions are read in onPrepared. Before that, and in other states, 0 is returned, so
        // stale sizes from a previous video stay hidden.
        if (this.state == AdState.PREPARED || this.state == AdState.PLAYING || this.state == AdState.COMPLETED) {
            return this.videoWidth;
        } else {
            return 0;
        }
    }

    @Override
    public final int getVideoHeight() {
        if (this.state == AdState.PREPARED || this.state == AdState.PLAYING || this.state == AdState.COMPLETED) {
            return this.videoHeight;
        } else {
            return 0;
        }
    }

    @Override
    public final String getPlayerName() {
        return NativeBridge.spu("");
    }

    @Override
    public final void play() {
        try {
            AdState state = this.state;
            if (state.terminal) {
                //Ignored
            } else if (state == AdState.IDLE || state == AdState.LOADING || state == AdState.LOADED) {
                this.playWhenPrepared = true;
            } else if (this.player != null) {
                // markStarted runs before start, so a failure in start is reported with the state
                // already advanced.
                this.markStarted();
                this.playWhenPrepared = false;
                this.player.start();
                this.playing = true;
            }
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, this.uri, e));
        }
    }

    @Override
    public final void pause() {
        try {
            AdState state = this.state;
            if (state.terminal) {
                //Ignored
            } else if (state == AdState.IDLE || state == AdState.PREPARED || state == AdState.LOADING || state == AdState.LOADED) {
                this.playWhenPrepared = false;
            } else if (this.player != null) {
                this.player.pause();
                this.playing = false;
            }
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, this.uri, e));
        }
    }

    @Override
    public final boolean isPlaying() {
        return this.state == AdState.PLAYING && this.playing;
    }

    @Override
    public final long getPosition() {
        long result = 0;
        try {
            AdState state = this.state;
            // Outside PLAYING and COMPLETED, and on any exception, the result stays 0.
            if (this.player != null && (state == AdState.PLAYING || state == AdState.COMPLETED)) {
                result = this.player.getCurrentPosition();
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
        return result;
    }

    // ------------------------------------------------------------------------
    // Listeners
    // ------------------------------------------------------------------------

    @Override
    public final void onCompletion(MediaPlayer mp) {
        try {
            // Reached on normal end. Because onError returns false, MediaPlayer also calls it
            // after an error.
            this.markCompleted();
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            String stringError = String.format(Locale.US, NativeBridge.spu(""), what, extra);
            this.notifyError(new PlaybackError(this, this.uri, stringError));
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
        // Returning false tells MediaPlayer the error was not handled, which makes it invoke
        // onCompletion as well.
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        try {
            // The size is captured before markPrepared, so the dimension getters report it as soon
            // as the state is PREPARED.
            this.videoWidth = this.player.getVideoWidth();
            this.videoHeight = this.player.getVideoHeight();
            this.markPrepared();
            // Applies a surface that arrived before the player existed. onSurfaceChanged then
            // clears surfaceReady.
            if (this.surfaceReady) {
                this.onSurfaceChanged(this.surface);
            }
            // The state is now PREPARED, so seekTo takes the branch that calls the player
            // directly.
            if (this.pendingSeek != null) {
                this.seekTo(this.pendingSeek);
            }

            // This comes after the seek, so playback starts from the stored position.
            if (this.playWhenPrepared) {
                this.play();
            }
        } catch (Throwable e) {
            this.notifyError(new PlaybackError(this, this.uri, e));
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        //Ignored
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // The flag is set first, but onSurfaceChanged overwrites it: it becomes false when a
            // player already took the surface.
            this.surfaceReady = true;
            this.onSurfaceChanged(surfaceHolder.getSurface());
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            // With no player there is nothing to detach. With a player, passing null clears its
            // output surface.
            this.surfaceReady = false;
            if (this.player != null) {
                this.onSurfaceChanged(null);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
    }
}
