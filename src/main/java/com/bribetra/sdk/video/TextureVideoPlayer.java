/*
 * Holds the state machine and listener set shared by texture-based video players and turns a
 * TextureView's SurfaceTexture into a Surface for the subclass. Subclasses call beginLoading,
 * finishLoading, markPrepared and markStarted in that order; each step checks the current state
 * and does nothing otherwise, while markCompleted acts from any non-terminal state. Reaching
 * PREPARED, PLAYING or COMPLETED notifies every listener, and notifyError moves to ERROR unless
 * the state is terminal. Surface changes from setTextureView or the texture callbacks all pass
 * through setSurfaceTexture, which releases the old owned Surface and hands the new one, or null,
 * to onSurfaceChanged.
 */
package com.bribetra.sdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.TextureView;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH) public abstract class TextureVideoPlayer
	implements VideoPlayer, TextureView.SurfaceTextureListener {

	/**
	 * A set, so adding the same listener twice notifies it once; the notification order is not
	 * defined.
	 */
	private Set<VideoPlayer.PlayerListener> listeners = new HashSet<>();
	/**
	 * Package-private so that subclasses in this package read context and state directly.
	 */
	Context context = null;
	AdState state = AdState.IDLE;

	private SurfaceTexture surfaceTexture = null;
	private Surface surface = null;
	private boolean ownsSurface = false;

	// ---------------------------------------------------------------------------------------------

	public TextureVideoPlayer(Context context) {
		this.context = context;
	}

	// ---------------------------------------------------------------------------------------------

	private synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		// Reporting the same texture again does nothing, so the Surface is not rebuilt and the
		// subclass is not re-notified.
		if (this.surfaceTexture != surfaceTexture) {
			if (this.surface != null && this.ownsSurface) {
				this.surface.release();
			}

			if (surfaceTexture != null) {
				this.surfaceTexture = surfaceTexture;
				this.ownsSurface = true;
				this.surface = new Surface(surfaceTexture);
			} else {
				this.surfaceTexture = null;
				this.surface = null;
			}

			// Runs on both branches, so the subclass sees either the new Surface or null.
			this.onSurfaceChanged(this.surface);
		}
	}

	private void setState(AdState state) {
		this.state = state;
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public final AdState getState() {
		return this.state;
	}

	// ---------------------------------------------------------------------------------------------

	protected abstract void onSurfaceChanged(Surface surface);

	// ---------------------------------------------------------------------------------------------

	@Override
	public final void setTextureView(TextureView textureView) {
		// Registers for later callbacks; a texture that is already available is attached at once,
		// since onSurfaceTextureAvailable will not fire for it again.
		if (textureView != null) {
			textureView.setSurfaceTextureListener(this);
			if (textureView.isAvailable()) {
				this.setSurfaceTexture(textureView.getSurfaceTexture());
			}
		} else {
			// A null view only drops the Surface; the earlier view keeps this object as its
			// listener.
			this.setSurfaceTexture(null);
		}
	}

	@Override
	public final void addListener(VideoPlayer.PlayerListener listener) {
		this.listeners.add(listener);
	}

	protected final void notifyError(PlaybackError error) {
		// Once terminal, later errors are dropped and listeners hear of no second failure; each
		// listener call is guarded so one throwing listener does not stop the rest.
		if (this.state.terminal) {
			return;
		}
		Logger.error(NativeBridge.decode(""), error);
		this.setState(AdState.ERROR);

		for (VideoPlayer.PlayerListener listener : this.listeners) {
			try {
				listener.onPlaybackError(this, error);
			} catch (Throwable t) {
				Logger.error(NativeBridge.decode(""), t);
				ErrorReportingHelper.report(NativeBridge.decode(""), t);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public final void startPlayback(boolean autoStart) {
		// Replays only from PLAYING or COMPLETED. The state is set to PREPARED before seekTo and
		// play because those skip terminal states, and it lets play's markStarted fire
		// onPlaybackStarted again.
		if (this.state == AdState.PLAYING || this.state == AdState.COMPLETED) {
			this.pause();
			this.setState(AdState.PREPARED);
			this.seekTo(0L);
			if (autoStart) {
				this.play();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void release() {
		// The SurfaceTexture is not detached from the TextureView, only the Surface created from it is detached and released
		Surface surface = this.surface;
		// The subclass is handed null before the Surface is released so it stops drawing into it
		// first.
		if (surface != null && this.ownsSurface) {
			this.onSurfaceChanged(null);
			surface.release();
		}
		this.listeners.clear();
	}

	@Override
	public void stop() {
		// An ERROR state survives stop(); only reset() returns it to IDLE.
		if (this.state == AdState.ERROR) {
			return;
		}
		this.setState(AdState.IDLE);
	}

	@Override
	public void reset() {
		this.setState(AdState.IDLE);
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		if (playWhenReady) {
			this.play();
		} else {
			this.pause();
		}
	}

	// ---------------------------------------------------------------------------------------------

	protected final void beginLoading() {
		// Each step below moves one state forward only from the state right before it, so repeated
		// or early calls do nothing.
		if (this.state == AdState.IDLE) {
			this.setState(AdState.LOADING);
		}
	}

	protected final void finishLoading() {
		if (this.state == AdState.LOADING) {
			this.setState(AdState.LOADED);
		}
	}

	protected final void markPrepared() {
		if (this.state == AdState.LOADED) {
			this.setState(AdState.PREPARED);
			for (VideoPlayer.PlayerListener listener : this.listeners) {

				try {
					listener.onPrepared(this);
				} catch (Throwable t) {
					Logger.error(NativeBridge.decode(""), t);
					ErrorReportingHelper.report(NativeBridge.decode(""), t);
				}
			}
		}
	}

	protected final void markStarted() {
		if (this.state == AdState.PREPARED) {
			this.setState(AdState.PLAYING);
			for (VideoPlayer.PlayerListener listener : this.listeners) {
				try {
					listener.onPlaybackStarted(this);
				} catch (Throwable t) {
					Logger.error(NativeBridge.decode(""), t);
					ErrorReportingHelper.report(NativeBridge.decode(""), t);
				}
			}
		}
	}

	protected final void markCompleted() {
		if (this.state.terminal) {
			return;
		}
		this.setState(AdState.COMPLETED);

		for (VideoPlayer.PlayerListener listener : this.listeners) {
			try {
				listener.onPlaybackCompleted(this);
			} catch (Throwable t) {
				Logger.error(NativeBridge.decode(""), t);
				ErrorReportingHelper.report(NativeBridge.decode(""), t);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		try {
			this.setSurfaceTexture(surfaceTexture);
		} catch (Throwable t) {
			Logger.error(NativeBridge.decode(""), t);
			ErrorReportingHelper.report(NativeBridge.decode(""), t);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the TextureView release the SurfaceTexture itself once the Surface
		// has been dropped here.
		this.setSurfaceTexture(null);
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

}
