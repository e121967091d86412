/*
 * Adapts a UnityAds placement to the interstitial mediation interface. configure must run before
 * load, isReady or show, because they read the placement id from the parsed config. setActivity
 * must also come first, since load and show pass the activity to UnityAds. load registers the
 * AdHolder delegate with the provider's shared listener so that placement events reach the
 * listeners set on it, and destroy removes it again.
 */
package com.bribetra.sdk.mediation.unityads;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.TextException;
import com.bribetra.sdk.mediation.AdHolder;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.util.AppContext;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

/**
 * Interstitiel UnityAds
 */
public final class UnityAdsInterstitial implements InterstitialAdapter, UnityAdsAdapter {

    private UnityAdsProvider network = null;
    Activity activity = null;
    /**
     * Configuration UnityAds
     */
    private UnityAdsPlacement config = null;
    /**
     * Indicateur d'initialisation
     */
    private boolean initialized = false;
    /**
     * Indicateur de pub detruite
     */
    private boolean destroyed = false;
    /**
     * Délégué de l'écouteur
     */
    private AdHolder delegate = new AdHolder(this);

    public UnityAdsInterstitial(UnityAdsProvider network) {
        this.network = network;
    }

    @Override
    public final void checkIntegration() {
        (new UnityAdsManifestChecker(this, this.activity)).checkManifest();
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.delegate.loadListener = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent config) {

    }

    @Override
    public final void setInterstitialListener(InterstitialListener listener) {
        this.delegate.setInterstitialListener(listener);
    }

    @Override
    public final void configure(JSONObject jsonObject) throws FormatException {
        if (jsonObject == null) {
            // A null configuration is rejected with the provider's network name, and config stays
            // unset.
            throw new DetailException(this.network.getNetworkName());
        }
        this.config = new UnityAdsPlacement(jsonObject);
        // The delegate gets the same placement id as the parsed config.
        this.delegate.placement = this.config.placementId;
    }

    @Override
    public final boolean isSupported(int adType) {
        // No ad type is reported as supported.
        return false;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.config;
    }

    @Override
    public final void load() {
        // This is set before UnityAds is asked, so after load has been called, isReady depends
        // only on UnityAds.
        this.initialized = true;
        // The delegate is added before initialize, so it is already registered for any callback
        // that initialize triggers.
        this.network.listener.addListener(this.delegate);
        UnityAdsConfig unityAdsConfig = this.network.config;
        UnityAds.initialize(this.activity, unityAdsConfig.gameId, this.network.listener);
        // If the placement is already ready, for example on a later load after initialization, the
        // delegate is told at once. Otherwise the shared listener is asked to check the
        // placement's state.
        if (UnityAds.isReady(this.config.placementId)) {
            this.delegate.notifyLoaded();
        } else {
            this.network.listener.checkPlacementState(this.config.placementId);
        }
    }

    @Override
    public final boolean isReady() {
        // This is false until load has run, even if UnityAds already reports the placement ready.
        return this.initialized && UnityAds.isReady(this.config.placementId);
    }

    @Override
    public final void destroy() {
        // isClosed returns this flag, so it becomes true only after destroy.
        this.destroyed = true;
        this.network.listener.removeListener(this.delegate);
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.network;
    }

    @Override
    public final void show() throws TextException {
        // Showing is refused with a TextException when AppContext reports the activity as blocked.
        if (AppContext.isBlocked(this.activity)) {
            throw new TextException(NativeBridge.spu(""));
        }
        UnityAds.show(this.activity, this.config.placementId);
    }

    @Override
    public final boolean isClosed() {
        return this.destroyed;
    }

}
