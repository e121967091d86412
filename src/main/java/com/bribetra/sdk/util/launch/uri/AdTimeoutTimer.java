/*
 * Runs a main-thread countdown for an ad load and reports the outcome through ResultCallback at
 * most once. The constructor posts creation of a Countdown of config.refreshInterval milliseconds
 * to the main looper. When the countdown finishes, the loader's tryLoad(true) result goes to
 * tryFire, which invokes the callback only on its first call. cancelTimer posts its stop to the
 * same looper, so it runs after the posted start. The callback must be set before the countdown
 * can finish.
 */
package com.bribetra.sdk.util.launch.uri;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.bribetra.sdk.webview.AdLoader;

public final class AdTimeoutTimer {
    private AdResponse ad = null;
    BannerFormat format = null;
    Countdown timer = null;
    public AdLoader loader = null;
    public ResultCallback callback = null;
    /**
     * The first tryFire sets this flag. Every later call, from the countdown or elsewhere, then
     * returns false without calling back.
     */
    private boolean fired = false;
    long timeoutMillis;

    public AdTimeoutTimer(AdResponse ad, BannerFormat format, AdapterConfig config, AdLoader loader) {
        this.ad = ad;
        this.format = format;
        this.loader = loader;

        this.timeoutMillis = config.refreshInterval;

        final AdTimeoutTimer handler = this;

        // Posting here means the timer is created and started on the main thread, whatever thread
        // constructs this object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
                try {
                    handler.timer = new Countdown(handler.timeoutMillis);
                    handler.timer.start();
                } catch (Throwable e) {
                    Logger.error(NativeBridge.spu(""), e);
                }
            }
        });
    }

    public final void cancelTimer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
                try {
                    if (AdTimeoutTimer.this.timer != null) {
                        AdTimeoutTimer.this.timer.cancel();
                        AdTimeoutTimer.this.timer = null;
                    }
                } catch (Throwable e) {
                    Logger.error(NativeBridge.spu(""), e);
                }
            }
        });
    }

    /**
     * Synchronized so that only one caller can see fired as false. That caller gets true and
     * triggers the callback. For example, a finished countdown whose tryLoad returns true reports
     * (ad, true).
     */
    public final synchronized boolean tryFire(boolean success) {
        boolean result;

        if (!this.fired) {
            this.fired = true;
            result = true;

            this.callback.onResult(this.ad, success);
        } else {
            result = false;
        }

        return result;
    }

    public interface ResultCallback {
        void onResult(AdResponse adResponse, Boolean hasLoaded);
    }

    private final class Countdown extends CountDownTimer {
        public Countdown(long timeoutMillis) {
            // Ticks every 250 ms. onTick does nothing, so only onFinish matters.
            super(timeoutMillis, 250);
        }

        public final void onFinish() {
            try {
                AdTimeoutTimer.this.tryFire(AdTimeoutTimer.this.loader.tryLoad(true));
            } catch (Throwable e) {
                // Failures from tryLoad or the callback are reported rather than rethrown, so they
                // do not escape the main-thread callback.
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.DEFAULT, AdTimeoutTimer.this.format.name, e);
            }
        }

        public final void onTick(long millisUntilFinished) { }
    }
}
