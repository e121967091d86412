/*
 * Wraps Android's CountDownTimer with one-second ticks, mirrors the time left in the public
 * millisRemaining field and calls an optional FinishListener at the end. An error thrown by the
 * listener is logged and reported with the banner's placement name instead of reaching the timer's
 * handler.
 */
package com.bribetra.sdk.util.monitor;

import android.os.CountDownTimer;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;

public final class CountdownTimer extends CountDownTimer {

    private BannerFormat reportContext = null;
    /**
     * Set by the caller after construction; when it is null, finishing only zeroes the remainder.
     */
    public CountdownTimer.FinishListener finishListener = null;
    /**
     * Starts at the full duration, is updated on each tick and set to 0 on finish, so it can lag
     * the true remainder by up to one tick interval.
     */
    public long millisRemaining;

    public CountdownTimer(BannerFormat reportContext, long millisInFuture) {
        super(millisInFuture, 1000);

        this.reportContext = reportContext;
        this.millisRemaining = millisInFuture;
    }

    @Override
    public final void onFinish() {
        try {
            // Zeroed before the listener runs so that the listener already sees the timer as done.
            this.millisRemaining = 0;
            if (this.finishListener != null) {
                this.finishListener.onCountdownFinished();
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    AdFormat.COUNTDOWN,
                    this.reportContext.placementName,
                    true,
                    e
            );
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.millisRemaining = millisUntilFinished;
    }

    public interface FinishListener {
        void onCountdownFinished();
    }
}
