/*
 * Plays one video through an ExoPlayer SimpleExoPlayer and maps its callbacks onto the ad state
 * machine kept by TextureVideoPlayer. The constructor builds the player and registers this object
 * as both its event listener and its video debug listener. open() then moves IDLE to LOADING and
 * prepares a media source for the URI. The first non-null video input format moves LOADING to
 * LOADED, and the READY state then marks the player PREPARED, and PLAYING too if playWhenReady is
 * set. ENDED marks it COMPLETED, player errors go to notifyError, and the control methods act on
 * the player directly but skip terminal states.
 */
package com.bribetra.sdk.video;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.SurfaceView;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A video player relying on Google ExoPlayer.
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH) public final class ExoVideoPlayer
	extends TextureVideoPlayer
	implements VideoPlayer, ExoPlayer.EventListener, VideoRendererEventListener {

	/**
	 * Created in the constructor, so every method dereferences it without a null check; release()
	 * releases it.
	 */
	private SimpleExoPlayer player = null;
	/**
	 * Kept by open() so that each PlaybackError can carry the URI of the media that failed; it
	 * stays null until open() runs.
	 */
	private Uri sourceUri = null;

	// ---------------------------------------------------------------------------------------------

	/**
	 * Creates a {@link DefaultTrackSelector} bound to the main looper through reflection.
	 *
	 * @return the created {@link DefaultTrackSelector}, or null if it could not be created.
	 */
	private static TrackSelector createTrackSelector() {
		// Stays null if any of the four caught reflective exceptions is thrown, and the
		// constructor then falls back to the no-argument selector; exceptions outside those four
		// propagate.
		TrackSelector result = null;

		try {
			// Looks up the constructor that takes a Handler and passes it one bound to the main
			// looper.
			Constructor<?> constructor = DefaultTrackSelector.class.getDeclaredConstructor(Handler.class);
			result = (TrackSelector) constructor.newInstance(new Handler(Looper.getMainLooper()));
		} catch (NoSuchMethodException ignored) {
		} catch (InstantiationException ignored) {
		} catch (IllegalAccessException ignored) {
		} catch (InvocationTargetException ignored) {
		}

		return result;
	}

	// ---------------------------------------------------------------------------------------------

	public ExoVideoPlayer(Context context) {
		super(context);

		// The fallback keeps the player usable, just without the main-looper handler, when the
		// reflective lookup fails.
		TrackSelector trackSelector = ExoVideoPlayer.createTrackSelector();

		if (trackSelector == null) {
			trackSelector = new DefaultTrackSelector();
		}

		DefaultLoadControl loadControl = new DefaultLoadControl();

		// this.context was set by the superclass constructor just above.
		SimpleExoPlayer newPlayer = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector, loadControl);

		// Both registrations are needed: onPlayerStateChanged and onPlayerError arrive through the
		// event listener, onVideoInputFormatChanged through the debug listener.
		newPlayer.addListener(this);
		newPlayer.setVideoDebugListener(this);

		this.player = newPlayer;
	}

	// ---------------------------------------------------------------------------------------------

	private void onPlaybackReady() {
		// Reached from both the format callback and the READY callback, and it needs LOADED and
		// READY together, so whichever arrives second makes the move. Example: READY arrives while
		// the state is still LOADING and does nothing; the first format then calls finishLoading,
		// this check now passes, and markPrepared runs. If play() ran earlier, its markStarted did
		// nothing, but playWhenReady is already true, so playback is started here.
		if (this.state == AdState.LOADED && this.player.getPlaybackState() == ExoPlayer.STATE_READY) {
			this.markPrepared();
			if (this.player.getPlayWhenReady()) {
				this.markStarted();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public final void setVolume(float volume) {
		this.player.setVolume(volume);
	}

	@Override
	public final void seekTo(long position) {
		if (this.state.terminal) {
			return;
		}
		this.player.seekTo(position);
	}

	@Override
	public final void open(Uri uri) {
		// Only an IDLE player opens; any other call, including a second open() before stop() or
		// reset(), is silently ignored.
		if (this.state == AdState.IDLE) {
			this.beginLoading();

			this.sourceUri = uri;
			String scheme = uri.getScheme();

			DataSource.Factory dataSourceFactory;

			// One decoded scheme reads through the file data source; every other scheme goes over
			// HTTP with a user agent built from the context.
			if (scheme.equals(NativeBridge.decode(""))) {
				dataSourceFactory = new FileDataSourceFactory();
			} else {
				String userAgent = Util.getUserAgent(this.context, NativeBridge.decode(""));
				dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
			}

			ExtractorMediaSource videoSource = new ExtractorMediaSource(
				uri,
				dataSourceFactory,
				new DefaultExtractorsFactory(),
				null /* eventHandler */, null /* eventListener */);

			// Loading runs asynchronously; the state moves on later through
			// onVideoInputFormatChanged and onPlayerStateChanged.
			this.player.prepare(videoSource, true /* resetPosition */, true /* resetState */);
		}
	}

	@Override
	protected final void onSurfaceChanged(Surface surface) {
		// Receives the Surface built from the TextureView's texture, or null when that texture
		// goes away, which clears the video output.
		this.player.setVideoSurface(surface);
	}

	@Override
	public final void setDisplay(SurfaceView surfaceView) {
		this.player.setVideoSurfaceView(surfaceView);
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public final void release() {
		// The base release goes first so that its onSurfaceChanged(null) still reaches a live
		// player; the listener is removed before player.release() so that teardown callbacks no
		// longer reach this object.
		super.release();

		this.player.removeListener(this);
		this.player.release();
	}

	@Override
	public final void stop() {
		// The base sets IDLE unless the state is ERROR; the player only stops advancing and keeps
		// its prepared source.
		super.stop();
		player.setPlayWhenReady(false);

	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public final int getVideoWidth() {
		// Width is scaled by the pixel aspect ratio and floored, e.g. 720 × 1.333 = 959.76 gives
		// 959; height is returned unscaled.
		if (this.state == AdState.PREPARED || this.state == AdState.PLAYING || this.state == AdState.COMPLETED) {
			Format format = this.player.getVideoFormat();
			return (int) Math.floor(((float) format.width) * format.pixelWidthHeightRatio);
		}

		return 0;
	}

	@Override
	public final int getVideoHeight() {
		if (this.state == AdState.PREPARED || this.state == AdState.PLAYING || this.state == AdState.COMPLETED) {
			return this.player.getVideoFormat().height;
		}

		return 0;
	}

	@Override
	public final String getPlayerName() {
		return NativeBridge.decode("");
	}

	@Override
	public final void play() {
		if (this.state.terminal) {
			return;
		}
		// markStarted only moves PREPARED to PLAYING; before that, onPlaybackReady starts playback
		// once preparation ends.
		this.player.setPlayWhenReady(true);

		this.markStarted();
	}

	@Override
	public final void pause() {
		if (this.state.terminal) {
			return;
		}
		this.player.setPlayWhenReady(false);
	}

	@Override
	public final boolean isPlaying() {
		// The state stays PLAYING while paused, so playWhenReady tells a running player from a
		// paused one.
		return (this.state == AdState.PLAYING) && this.player.getPlayWhenReady();
	}

	@Override
	public final long getPosition() {
		// Before playback this reports 0; COMPLETED reports the full duration so the progress
		// reads as finished.
		if (this.state == AdState.PLAYING) {
			return this.player.getCurrentPosition();
		} else if (this.state == AdState.COMPLETED) {
			return this.player.getDuration();
		}
		return 0L;
	}

	// ---------------------------------------------------------------------------------------------
	// VideoRendererEventListener
	// ---------------------------------------------------------------------------------------------

	@Override
	public final void onVideoEnabled(DecoderCounters decoderCounters) {

	}

	@Override
	public final void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

	}

	@Override
	public final void onVideoInputFormatChanged(Format format) {
		try {
			// Only the first non-null format after open() counts; later format changes find the
			// state past LOADING. A failure here becomes a playback error.
			if (this.state == AdState.LOADING && format != null) {
				this.finishLoading();
				this.onPlaybackReady();
			}
		} catch (Throwable t) {
			Logger.error(NativeBridge.decode(""), t);
			ErrorReportingHelper.report(NativeBridge.decode(""), t);
			this.notifyError(new PlaybackError(this, this.sourceUri, t));
		}
	}

	@Override
	public final void onDroppedFrames(int count, long elapsedMs) {

	}

	@Override
	public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

	}

	@Override
	public final void onRenderedFirstFrame(Surface surface) {

	}

	@Override
	public final void onVideoDisabled(DecoderCounters counters) {

	}

	// ---------------------------------------------------------------------------------------------
	// ExoPlayer.EventListener
	// ---------------------------------------------------------------------------------------------

	@Override
	public final void onTimelineChanged(Timeline timeline, Object manifest) {

	}

	public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

	}

	@Override
	public final void onLoadingChanged(boolean isLoading) {

	}

	@Override
	public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		try {
			// READY and ENDED are checked separately; markCompleted itself does nothing once the
			// state is terminal.
			if (playbackState == ExoPlayer.STATE_READY) {
				this.onPlaybackReady();
			}
			if (playbackState == ExoPlayer.STATE_ENDED) {
				this.markCompleted();
			}
		} catch (Throwable t) {
			Logger.error(NativeBridge.decode(""), t);
			ErrorReportingHelper.report(NativeBridge.decode(""), t);
		}
	}

	@Override
	public final void onPlayerError(ExoPlaybackException error) {
		try {
			// notifyError drops the error if the state is already terminal.
			this.notifyError(new PlaybackError(this, this.sourceUri, error));
		} catch (Throwable t) {
			Logger.error(NativeBridge.decode(""), t);
			ErrorReportingHelper.report(NativeBridge.decode(""), t);
		}
	}

	@Override
	public final void onPositionDiscontinuity() {

	}

}
