/*
 * Counts down the time before an ad's close control is enabled, driven by a VideoPlayer's
 * position. Each tick shows the remaining whole seconds on the AdContainerView. Finishing enables
 * closing, clears the countdown and notifies the FinishListener once on the main thread. It
 * happens when no time remains, when playback is completed, when the timer ends or when onStop is
 * called. A listener set after that notification is called at once.
 */
package com.bribetra.sdk.util.timer;

import android.os.CountDownTimer;

import app.loader.NativeBridge;

import com.bribetra.sdk.view.AdContainerView;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.Startable;
import com.bribetra.sdk.video.AdState;
import com.bribetra.sdk.video.PlaybackError;
import com.bribetra.sdk.video.VideoPlayer;

public final class CountdownAdTimer extends CountDownTimer implements VideoPlayer.PlayerListener, Startable {
    private FinishListener listener = null;
    private long totalMillis;
    private boolean finished = false;
    private boolean closed = false;
    /**
     * Set on the main thread once finishing completes. It lets setFinishListener call a late
     * listener immediately.
     */
    private boolean notified = false;
    private VideoPlayer player = null;
    private AdContainerView adDisplay = null;

    public CountdownAdTimer(VideoPlayer player, AdContainerView adDisplay, long timeoutMillis) {
        super(timeoutMillis, 250);

        this.player = player;
        this.adDisplay = adDisplay;
        this.totalMillis = timeoutMillis;
        this.player.addListener(this);

        // A completed player or a negative timeout finishes at once instead of hiding the close
        // control.
        if (this.player.getState() != AdState.COMPLETED && timeoutMillis >= 0) {
            this.adDisplay.setCloseEnabled(false);
        } else {
            this.finish();
        }
    }

    private synchronized void finish() {
        // The guard makes finish run once, even though ticks, onFinish, onStop and the constructor
        // all call it.
        if (!this.finished) {
            this.finished = true;
            this.cancel();

            ListenerNotifier.runOnMainThread(NativeBridge.spu(""), new Runnable() {
                public final void run() {
                    if (!closed) {
                        adDisplay.setCloseEnabled(true);
                    }
                    adDisplay.countdown.setValue(null);

                    notified = true;
                    if (listener != null) {
                        listener.onDone();
                    }
                }
            });
        }
    }

    public final void onPrepared(VideoPlayer video) { }

    public final void onPlaybackStarted(VideoPlayer video) { }

    public final void onPlaybackError(VideoPlayer video, PlaybackError error) { }

    public interface FinishListener {
        void onDone();
    }
    public final void setFinishListener(FinishListener listener) {
        this.listener = listener;

        if (listener != null && this.notified) {
            listener.onDone();
        }
    }

    public final void onStart() {
        // Shows the full starting value immediately, before the first scheduled tick arrives.
        this.onTick(totalMillis);
        this.start();
    }

    public final void onStop() {
        this.cancel();
        this.finish();
    }

    public final void onPlaybackCompleted(VideoPlayer video) { }

    public final void onFinish() {
        this.finish();
    }

    public final void onTick(long millisUntilFinished) {
        try {
            // Remaining time follows the playback position, not wall time. For example, a total of
            // 5000 and a position of 3200 give 1800, shown as ceil(1.8) = 2 seconds.
            long delta = this.totalMillis - this.player.getPosition();

            if (this.player.getState() != AdState.COMPLETED && delta > 0) {
                this.adDisplay.countdown.setValue(Integer.valueOf((int) Math.ceil(delta / 1000F)));
            } else {
                this.finish();
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
        }
    }
}
