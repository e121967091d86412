/*
 * Wraps a MoPubInterstitial behind the SDK's interstitial adapter contract. configure parses the
 * entry into MoPubAdInfo, and load needs both that and the Activity from setActivity. load builds
 * a new MoPubInterstitial with the ad unit and targeting keywords, then starts loading. MoPub's
 * callbacks go two ways: load success and failure go through the error mapper to the
 * MediationListener, and display events go to the InterstitialListener.
 */
package com.bribetra.sdk.mediation.mopub;

import android.app.Activity;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONObject;

/**
 * Interstitiel d'une ad unit du réseau.
 */
public final class MoPubInterstitialAdapter implements InterstitialAdapter {

    private MoPubMediation plugin = null;
    Activity activity = null;
    private MoPubAdInfo adInfo = null;
    private MoPubInterstitial interstitial = null;
    /**
     * Maps MoPub load results to the MediationListener held in its listener field; failures pass
     * on the MoPub error code.
     */
    MoPubErrorMapper errorHandler = new MoPubErrorMapper(this);
    InterstitialListener listener = null;

    public MoPubInterstitialAdapter(MoPubMediation plugin) {
        this.plugin = plugin;
    }

    /**
     * One listener attached to every interstitial this adapter creates. Display events are dropped
     * while no InterstitialListener is set.
     */
    private MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {

        @Override
        public final void onInterstitialLoaded(MoPubInterstitial interstitial) {
            MoPubInterstitialAdapter.this.errorHandler.notifyLoaded();
        }

        @Override
        public final void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            MoPubInterstitialAdapter.this.errorHandler.notifyFailed(errorCode);
        }

        @Override
        public final void onInterstitialShown(MoPubInterstitial interstitial) {
            if (MoPubInterstitialAdapter.this.listener != null)
                MoPubInterstitialAdapter.this.listener.onAdShown();
        }

        @Override
        public final void onInterstitialClicked(MoPubInterstitial interstitial) {
            if (MoPubInterstitialAdapter.this.listener != null)
                MoPubInterstitialAdapter.this.listener.onAdClicked(MoPubInterstitialAdapter.this);
        }

        @Override
        public final void onInterstitialDismissed(MoPubInterstitial interstitial) {
            if (MoPubInterstitialAdapter.this.listener != null)
                MoPubInterstitialAdapter.this.listener.onAdapterClosed(MoPubInterstitialAdapter.this);
        }

    };

    @Override
    public final void configure(JSONObject configuration) throws FormatException {
        if (configuration == null) {
            // A missing entry is reported as a DetailException named after the network.
            throw new DetailException(this.plugin.getNetworkName());
        }
        this.adInfo = new MoPubAdInfo(configuration);
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adInfo;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.plugin;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.errorHandler.listener = listener;
    }

    /**
     * Left empty, so this network's ads hand no content to a MediationAdEvent.
     */
    @Override
    public final void setAdEventListener(MediationAdEvent event) {
    }

    @Override
    public final void setInterstitialListener(InterstitialListener l) {
        this.listener = l;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isSupported(int placement) {
        // Rejects every value.
        return false;
    }

    @Override
    public final void load() {
        // Each load builds a fresh interstitial from the configured ad unit and the Activity.
        this.interstitial = new MoPubInterstitial(this.activity, this.adInfo.adUnitId);
        this.interstitial.setInterstitialAdListener(this.interstitialListener);
        // Keywords come from the provider's targeting at load time, so targeting set later applies
        // only to the next load.
        this.interstitial.setKeywords(this.plugin.targeting.buildTargeting());
        this.interstitial.load();
    }

    @Override
    public final boolean isReady() {
        // False until load has created an interstitial, and false again after destroy; otherwise
        // MoPub decides.
        return this.interstitial != null && this.interstitial.isReady();
    }

    @Override
    public final void show() {
        // Requires a prior load, which is what creates the interstitial.
        this.interstitial.show();
    }

    @Override
    public final void destroy() {
        if (this.interstitial != null) {
            this.interstitial.destroy();
        }
        // Nulling the field makes isReady report false again.
        this.interstitial = null;
    }

    @Override
    public final void checkIntegration() {
        // Uses the Activity from setActivity as the Context for the check.
        new MoPubManifestChecker(this, this.activity).checkManifest();
    }

}
