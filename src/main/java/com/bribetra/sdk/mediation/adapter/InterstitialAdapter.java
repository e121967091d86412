/*
 * Drives a full-screen ad from this network. configure parses the response and takes the content
 * loader from its display mode. load registers the response with the shared FileCleaner, attaches
 * the loader listener and starts the loader on a new thread. show launches the SDK activity with
 * an intent and forwards that activity's click, close and error events. destroy detaches the
 * loader, unregisters the response and queues a cleanup; isReady, load and show dereference the
 * response and loader, which are set only by configure.
 */
package com.bribetra.sdk.mediation.adapter;

import android.app.Activity;
import android.content.Intent;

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
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.response.InterstitialResponse;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.launch.ActivityIntentBuilder;

import org.json.JSONObject;

public final class InterstitialAdapter implements com.bribetra.sdk.mediation.interstitial.InterstitialAdapter {

    /**
     * The provider that created this adapter; it is returned by getProvider and supplies the
     * network name for the configure error.
     */
    private AdapterProvider factory = null;

    // Android objects
    Activity activity = null;

    // SDK objects
    InterstitialResponse adData = null;
    AdContentLoader loader = null;
    /**
     * The shared singleton, so a single cleaner knows the files of every interstitial that is
     * still live.
     */
    private FileCleaner fileCleaner = FileCleaner.getInstance();
    AdapterListenerNotifier listenerNotifier = new AdapterListenerNotifier(this);
    MediationAdEvent adListener = null;
    InterstitialListener eventListener = null;

    public InterstitialAdapter(AdapterProvider factory) {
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
        // Needs configure to have run and destroy not to have run, because loader is null
        // otherwise.
        return this.loader.isLoaded(this.adData);
    }

    @Override
    public final void destroy() {
        // The loader's listener is cleared before the reference is dropped, so loaderListener is
        // no longer attached to it.
        if (this.loader != null) {
            this.loader.setListener(null);
        }
        this.loader = null;

        // Unregistering before scheduling the cleanup leaves this ad's files unprotected, so the
        // queued pass deletes them.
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
        // A null response is rejected before parsing, with the network name as the error detail.
        if (response == null) {
            throw new DetailException(this.factory.getNetworkName());
        }
        this.adData = new InterstitialResponse(response);
        // The display mode chosen by the parsed response decides which loader fetches the content.
        this.loader = this.adData.getDisplayMode().loader;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adData;
    }

    @Override
    public final void load() {
        // Registering before the load starts keeps this ad's files safe from a cleanup queued by
        // another adapter in the meantime.
        this.fileCleaner.register(this.adData);
        // The listener is attached before the thread starts, so it is already in place when the
        // loader reports.
        this.loader.setListener(loaderListener);
        (new Object[1])[0] = this.adData.identifier;
        try {
            // Loading runs off the calling thread. An exception thrown there is only reported and
            // logged, and the mediation listener hears of it only through the loader's own
            // onError.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InterstitialAdapter.this.loader.load(InterstitialAdapter.this.adData);
                    } catch (Throwable e) {
                        ErrorReportingHelper.report(NativeBridge.decode(""), InterstitialAdapter.this.adData, e);
                        Logger.error(NativeBridge.decode(""), e);
                    }
                }
            }).start();
        } catch (InternalError e) {
            // Nothing
        }
    }

    @Override
    public final void setInterstitialListener(InterstitialListener eventListener) {
        this.eventListener = eventListener;
    }

    private final AdContentLoader.Listener loaderListener = new AdContentLoader.Listener() {
        @Override
        public void onAdEvent() {
            // Passes the response as JSON to the ad event listener, which destroy clears.
            if (InterstitialAdapter.this.adListener != null) {
                InterstitialAdapter.this.adListener.onAdLoaded(InterstitialAdapter.this, InterstitialAdapter.this.adData.toJson());
            }
        }

        @Override
        public void onError(Exception e) {
            // Load failures reach the mediation listener as UNKNOWN AdErrors through the notifier,
            // and are dropped if no listener is set.
            InterstitialAdapter.this.listenerNotifier.notifyError(e);
        }

        @Override
        public void onLoaded() {
            InterstitialAdapter.this.listenerNotifier.notifyLoaded();
        }
    };

    @Override
    public final AdNetworkProvider getProvider() {
        return this.factory;
    }

    @Override
    public final boolean isSupported(int zoneId) {
        return true;
    }

    @Override
    public final void show() {
        // The activity listener is handed to BribeTraActivity before the activity is started, so
        // that activity's events are routed to this adapter.
        BribeTraActivity.setEventListener(this.activityEventListener);
        // The intent carries the parsed response and the interstitial format, and it is started
        // from the activity given to setActivity.
        ActivityIntentBuilder intentBuilder = new ActivityIntentBuilder(this.activity);
        intentBuilder.response = adData;
        intentBuilder.format = AdFormat.INTERSTITIAL;
        Intent intent = intentBuilder.buildIntent();
        this.activity.startActivity(intent);

        // onAdShown is sent right after startActivity returns, not when the activity becomes
        // visible.
        if (InterstitialAdapter.this.eventListener != null) {
            InterstitialAdapter.this.eventListener.onAdShown();
        }
    }

    @Override
    public final void checkIntegration() {
        // The manifest is checked against the activity given to setActivity.
        new HouseManifestChecker(this, this.activity).checkManifest();
    }

    private BribeTraActivity.EventListener activityEventListener = new BribeTraActivity.EventListener() {
        public void onAdClicked() {
            if (InterstitialAdapter.this.eventListener != null) {
                InterstitialAdapter.this.eventListener.onAdClicked(InterstitialAdapter.this);
            }
        }

        public void onAdHidden() {
            if (InterstitialAdapter.this.eventListener != null) {
                InterstitialAdapter.this.eventListener.onAdapterClosed(InterstitialAdapter.this);
            }
        }

        // A display error becomes a show failure of type UNKNOWN with no message.
        public void onError() {
            if (InterstitialAdapter.this.eventListener != null) {
                AdError.AdErrorType errorType = AdError.AdErrorType.UNKNOWN;
                InterstitialAdapter.this.eventListener.onAdShowFailed(InterstitialAdapter.this, new AdError(InterstitialAdapter.this, errorType));
            }
        }
    };
}
