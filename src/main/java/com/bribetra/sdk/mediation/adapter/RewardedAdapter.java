/*
 * House rewarded ad adapter. configure parses the entry JSON into an InterstitialResponse and
 * takes the content loader of its display mode. load registers the response for file cleanup,
 * attaches the loader listener and downloads on a background thread, and the loader delivers the
 * results on the main thread. show starts the SDK's Activity in the rewarded format and routes its
 * events here through a static listener. destroy detaches the loader and releases the files.
 */
package com.bribetra.sdk.mediation.adapter;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraActivity;
import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.manager.display.loader.AdContentLoader;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.response.InterstitialResponse;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.launch.ActivityIntentBuilder;
import com.bribetra.sdk.waterfall.AdFormat;

import org.json.JSONObject;

/**
 * House rewarded ad: loaded and shown like the house interstitial, in the SDK's Activity. The close button
 * is only enabled at the end of the ad's countdown, so closing the ad earns the reward.
 */
public final class RewardedAdapter implements RewardedMediationAdapter {

    private AdapterProvider factory = null;

    // Android objects
    Activity activity = null;

    // SDK objects
    InterstitialResponse adData = null;
    AdContentLoader loader = null;
    private FileCleaner fileCleaner = FileCleaner.getInstance();
    /**
     * Relays load success and failure to the MediationListener that setMediationListener stores in
     * its callback field.
     */
    AdapterListenerNotifier listenerNotifier = new AdapterListenerNotifier(this);
    MediationAdEvent adListener = null;
    RewardedMediationListener eventListener = null;

    public RewardedAdapter(AdapterProvider factory) {
        this.factory = factory;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.listenerNotifier.callback = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent listener) {
        this.adListener = listener;
    }

    @Override
    public final boolean isReady() {
        // Needs configure to have run first. Returns true once every source with a URL is stored
        // in the app's files, so content kept by an earlier load also counts.
        return this.loader.isLoaded(this.adData);
    }

    @Override
    public final void destroy() {
        if (this.loader != null) {
            // Clearing the loader's listener makes AdContentLoader's identity check drop any
            // result still in flight.
            this.loader.setListener(null);
        }
        this.loader = null;

        // The response is taken off the cleaner's list before a cleanup is scheduled.
        this.fileCleaner.unregister(this.adData);
        this.fileCleaner.scheduleCleanup();

        this.adListener = null;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void configure(JSONObject response) throws FormatException {
        if (response == null) {
            // A missing entry is reported as a DetailException named after the network.
            throw new DetailException(this.factory.getNetworkName());
        }
        this.adData = new InterstitialResponse(response);
        // The loader comes from the display mode, not from this adapter, and both load and isReady
        // rely on it.
        this.loader = this.adData.getDisplayMode().loader;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adData;
    }

    @Override
    public final void load() {
        this.fileCleaner.register(this.adData);
        // Must come before loader.load, which captures the listener current when it starts.
        this.loader.setListener(this.loaderListener);
        // The downloads start off the calling thread. Any throwable is reported with the response
        // and logged instead of escaping the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RewardedAdapter.this.loader.load(RewardedAdapter.this.adData);
                } catch (Throwable e) {
                    ErrorReportingHelper.report(NativeBridge.decode(""), RewardedAdapter.this.adData, e);
                    Logger.error(NativeBridge.decode(""), e);
                }
            }
        }).start();
    }

    @Override
    public final void setRewardedListener(RewardedMediationListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Bridges loader results. onAdEvent hands the response JSON to the ad event listener when one
     * is set, and the other two callbacks go to the listener notifier.
     */
    private final AdContentLoader.Listener loaderListener = new AdContentLoader.Listener() {
        @Override
        public void onAdEvent() {
            if (RewardedAdapter.this.adListener != null) {
                RewardedAdapter.this.adListener.onAdLoaded(RewardedAdapter.this, RewardedAdapter.this.adData.toJson());
            }
        }

        @Override
        public void onError(Exception e) {
            RewardedAdapter.this.listenerNotifier.notifyError(e);
        }

        @Override
        public void onLoaded() {
            RewardedAdapter.this.listenerNotifier.notifyLoaded();
        }
    };

    @Override
    public final AdNetworkProvider getProvider() {
        return this.factory;
    }

    @Override
    public final boolean isSupported(int zoneId) {
        // Accepts every value.
        return true;
    }

    @Override
    public final void show() {
        // Set before the Activity starts, so that its click, hide and error events reach this
        // adapter.
        BribeTraActivity.setEventListener(this.activityEventListener);
        ActivityIntentBuilder intentBuilder = new ActivityIntentBuilder(this.activity);
        intentBuilder.response = this.adData;
        intentBuilder.format = AdFormat.REWARDED;
        this.activity.startActivity(intentBuilder.buildIntent());

        // onAdShown fires right after startActivity is called, not when the Activity has actually
        // appeared.
        if (this.eventListener != null) {
            this.eventListener.onAdShown();
        }
    }

    @Override
    public final void checkIntegration() {
        // Uses the Activity given by setActivity as the Context for the check.
        new HouseManifestChecker(this, this.activity).checkManifest();
    }

    private BribeTraActivity.EventListener activityEventListener = new BribeTraActivity.EventListener() {
        public void onAdClicked() {
            if (RewardedAdapter.this.eventListener != null) {
                RewardedAdapter.this.eventListener.onAdClicked(RewardedAdapter.this);
            }
        }

        // Hiding the Activity always grants the reward before reporting the close.
        public void onAdHidden() {
            if (RewardedAdapter.this.eventListener != null) {
                RewardedAdapter.this.eventListener.onRewardEarned();
                RewardedAdapter.this.eventListener.onAdapterClosed(RewardedAdapter.this);
            }
        }

        public void onError() {
            if (RewardedAdapter.this.eventListener != null) {
                // The Activity gives no detail, so the failure is always typed UNKNOWN.
                AdError.AdErrorType errorType = AdError.AdErrorType.UNKNOWN;
                RewardedAdapter.this.eventListener.onAdShowFailed(RewardedAdapter.this, new AdError(RewardedAdapter.this, errorType));
            }
        }
    };
}
