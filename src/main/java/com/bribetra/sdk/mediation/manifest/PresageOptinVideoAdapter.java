/*
 * Connects a Presage rewarded opt-in video to the mediation layer, using the same flow as the
 * interstitial adapter. configure requires a placement id, load creates and loads a
 * PresageOptinVideo, and show displays it. Presage events become MediationListener load results
 * before a show and RewardedMediationListener show, close and reward events after one. A minimum
 * interval between shows gates readiness. It is counted from this class's own static timestamp,
 * which is shared by every opt-in video adapter and kept apart from the interstitial adapter's
 * timer. configure must run before load, and load before show.
 */
package com.bribetra.sdk.mediation.manifest;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import io.presage.ads.PresageOptinVideo;
import io.presage.ads.optinvideo.RewardItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class PresageOptinVideoAdapter implements RewardedMediationAdapter {

    /**
     * The AdNetworkProvider that instantiated this ad adapter.
     */
    private PresageProvider provider = null;

    /**
     * The Activity of the adapter.
     */
    Activity activity = null;

    /**
     * The configuration for this instance.
     */
    private PresagePlacementConfig config = null;

    /**
     * Presage opt-in video instance.
     */
    private PresageOptinVideo optinVideo = null;

    /**
     * true if the ad display was requested.
     */
    private boolean showRequested = false;

    /**
     * the adapter listener
     */
    private MediationListener listener = null;

    /**
     * The adapter callback.
     */
    private RewardedMediationListener callback = null;

    /**
     * Minimum delay between two displays, in milliseconds.
     */
    private static long minShowIntervalMs = 51000L;

    /**
     * Time Stamp in milliseconds of the last ad display request.
     */
    private static long lastShowTime = 0L;

    public PresageOptinVideoAdapter(PresageProvider i_provider) {
        this.provider = i_provider;
    }

    /**
     * The event listener is ignored, and results go only through the mediation listener and the
     * rewarded callback.
     */
    @Override
    public void setAdEventListener(MediationAdEvent i_mediationAdEvent) {
    }

    @Override
    public void setRewardedListener(RewardedMediationListener i_callback) {
        callback = i_callback;
    }

    /**
     * A new checker is built on each call and uses the activity that PresageProvider stored at
     * creation.
     */
    @Override
    public void checkIntegration() {
        // On va revérifier que la config du SDK Presage est toujours ok au moment de la demande de lancement du pré-cache
        new PresageManifestChecker(this, activity).checkManifest();
    }

    /**
     * Both a null object and a config without a placement id are rejected, so load can always pass
     * an id.
     */
    @Override
    public void configure(JSONObject i_nwConfig) throws FormatException {
        if (i_nwConfig == null) {
            throw new DetailException(NativeBridge.spu(""));
        }

        config = new PresagePlacementConfig(i_nwConfig);

        if (config.placementId == null) {
            throw new FormatException(NativeBridge.spu(""), NativeBridge.spu(""));
        }
    }


    @Override
    public boolean isSupported(int i_code) {
        return false;
    }

    @Override
    public AdNetworkSettings getSettings() {
        return config;
    }

    /**
     * Each call creates a new PresageOptinVideo, replacing any earlier one in the field, and
     * attaches the single optinCallback.
     */
    @Override
    public void load() {
        optinVideo = new PresageOptinVideo(activity,config.placementId);

        optinVideo.setPresageOptinVideoCallback(optinCallback);
        optinVideo.load();
    }

    /**
     * True only when a video exists, the show interval has ended and Presage reports that it can
     * show.
     */
    @Override
    public boolean isReady() {
        if (this.optinVideo != null) {

            long ttl = getRemainingTtl();

            if (ttl <= 0L) {
                return this.optinVideo.canShow();
            }
        }
        return false;
    }

    /**
     * Can run before load or more than once, and afterwards isReady returns false.
     */
    @Override
    public void destroy() {
        if (this.optinVideo != null) {
            this.optinVideo.destroy();
        }
        this.optinVideo = null;
    }

    @Override
    public AdNetworkProvider getProvider() {
        return provider;
    }

    @Override
    public void setActivity(Activity i_activity) {
        this.activity = i_activity;
    }

    @Override
    public void setMediationListener(MediationListener i_listener) {
        this.listener = i_listener;
    }

    /**
     * showRequested is set first so that any later onAdError goes to onAdShowFailed, and nothing
     * in this class resets it.
     */
    @Override
    public void show() {
        showRequested = true;
        lastShowTime = System.currentTimeMillis(); // we notify last time the ad was displayed for the ttl timer
        optinVideo.show();
    }

    /**
     * This one callback object serves every load and reads the adapter's listener and callback
     * fields when each event arrives.
     */
    private final PresageOptinVideo.PresageOptinVideoCallback optinCallback = new PresageOptinVideo.PresageOptinVideoCallback() {

        @Override
        public void onAdLoaded() {
            if (listener != null) {
                long ttl = PresageOptinVideoAdapter.getRemainingTtl();
                // For example, a show 40000 ms ago gives a ttl of 11000. The load is reported now
                // as NO_FILL, and ReadyNotifier checks again 11000 ms later on the main thread.
                if (ttl > 0L) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new PresageOptinVideoAdapter.ReadyNotifier(PresageOptinVideoAdapter.this), ttl);
                    AdError adError = new AdError(PresageOptinVideoAdapter.this, AdError.AdErrorType.NO_FILL);
                    listener.onAdLoadFailed(adError);
                } else {
                    listener.onAdLoaded();
                }
            }
        }

        // The numeric Presage code is kept as a string, and the showRequested flag chooses which
        // single listener hears about it.
        @Override
        public void onAdError(int errorCode) {
            AdError adError = new AdError(PresageOptinVideoAdapter.this, AdError.AdErrorType.NETWORK, Integer.toString(errorCode));

            if (showRequested) {
                if (callback != null) {
                    callback.onAdShowFailed(PresageOptinVideoAdapter.this, adError);
                }
            }

            if (!showRequested) {
                if (listener != null) {
                    listener.onAdLoadFailed(adError);
                }
            }
        }

        // Success is already reported from onAdLoaded, so availability needs no extra signal.
        @Override
        public void onAdAvailable() {
        }

        // Reported to the load listener as NO_FILL, whether or not a show was requested.
        @Override
        public void onAdNotAvailable() {
            if (listener != null) {

                AdError adError = new AdError(PresageOptinVideoAdapter.this, AdError.AdErrorType.NO_FILL);
                listener.onAdLoadFailed(adError);
            }
        }

        @Override
        public void onAdDisplayed() {
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public void onAdClosed() {
            if (callback != null) {
                callback.onAdapterClosed(PresageOptinVideoAdapter.this);
            }
        }

        // The RewardItem is not read, so the callback learns only that a reward was earned and not
        // its type or amount.
        @Override
        public void onAdRewarded(RewardItem rewardItem) {
            if (callback != null) {
                callback.onRewardEarned();
            }
        }

    };

    /**
     * Returns the time remaining before an ad can be shown again
     *
     * @return remaining time
     */
    private static long getRemainingTtl() {
        // The elapsed time is measured from the last show request, not from when the ad closed. A
        // value above the interval gives 0, for example 60000 ms against 51000. Otherwise the rest
        // is returned, for example 51000 - 10000 = 41000.
        long timeSinceLastShow = System.currentTimeMillis() - lastShowTime;
        return (timeSinceLastShow > minShowIntervalMs ? 0L : (minShowIntervalMs - timeSinceLastShow));
    }

    /**
     * Notifies the listener once the ad can be shown. Holds a weak reference to avoid leaking the adapter.
     */
    private static final class ReadyNotifier implements Runnable {
        /**
         * Ref to the adapter.
         */
        private WeakReference<PresageOptinVideoAdapter> adRef = null;

        /**
         * The weak reference stops the pending post from keeping a discarded adapter alive.
         */
        public ReadyNotifier(PresageOptinVideoAdapter optinVideoAdapter) {
            this.adRef = new WeakReference<>(optinVideoAdapter);
        }

        @Override
        public final void run() {
            try {
                PresageOptinVideoAdapter adapter = adRef.get();
                // isReady is checked again because the video may have been destroyed, or another
                // show may have restarted the interval, during the delay.
                if (adapter != null && adapter.isReady()) {
                    MediationListener listener = adapter.listener;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            } catch (Throwable e) {
                // Any throwable is logged and reported here instead of escaping on the main
                // looper, where it would crash the app.
                Logger.error(NativeBridge.spu(""), e);
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.DEFAULT, e);
            }
        }
    }
}
