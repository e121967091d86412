/*
 * Counts down from the config's minDelay in 500 ms ticks and enables closing on the container when
 * it ends. On each tick, once the elapsed time reaches maxDelay, it asks the loader to load. If
 * that succeeds, it enables closing early and cancels itself from the main looper. finish checks
 * the finished flag, so closing is enabled at most once, whichever path comes first.
 */
package com.bribetra.sdk.webview;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import app.loader.nsBDL;

import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.view.AdContainerView;

/**
 * Compte à rebours qui se termine après minDelay, ou plus tôt dès que maxDelay est écoulé
 * si le callback l'accepte.
 */
public final class ViewabilityTimer extends CountDownTimer {

    /**
     * Becomes true the first time finish runs and is never reset in this class.
     */
    public boolean finished = false;
    AdLoader callback;
    private AdapterConfig adConfig;
    private AdContainerView listener;

    private ViewabilityTimer(AdapterConfig adConfig, AdContainerView listener, AdLoader callback) {
        super(adConfig.minDelay, 500L);
        this.adConfig = adConfig;
        this.listener = listener;
        this.callback = callback;
    }

    public static ViewabilityTimer create(AdapterConfig adConfig, AdContainerView listener, AdLoader callback) {
        return new ViewabilityTimer(adConfig, listener, callback);
    }

    private void finish() {
        if (!this.finished) {
            this.finished = true;
            this.listener.setCloseEnabled(true);
        }
    }

    @Override
    public final void onFinish() {
        try {
            this.finish();
        } catch (Throwable e) {
            ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.DEFAULT, e);
            Logger.error(nsBDL.spu(""), e);
        }

    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            // Elapsed time is minDelay minus the remaining time: with minDelay 5000 and maxDelay
            // 2000, the tick at 3000 ms remaining gives 2000 elapsed and calls tryLoad. tryLoad
            // runs only when maxDelay is set and reached, and is called again on later ticks until
            // it returns true.
            if (this.adConfig.maxDelay != null && this.adConfig.minDelay - millisUntilFinished >= this.adConfig.maxDelay && this.callback.tryLoad(true)) {
                this.finish();
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            ViewabilityTimer.this.cancel();
                        } catch (Throwable e) {
                            ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.DEFAULT, e);
                            Logger.error(nsBDL.spu(""), e);
                        }

                    }
                });
            }
        } catch (Throwable e) {
            ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.DEFAULT, e);
            Logger.error(nsBDL.spu(""), e);
        }

    }
}
