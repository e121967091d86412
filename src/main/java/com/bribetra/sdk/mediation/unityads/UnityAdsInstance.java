/*
 * Adapts one Unity Ads rewarded placement to the mediation rewarded interface. configure must run
 * before load or show, because both read the placement it builds. The provider must already be
 * configured, because load reads its game id. load registers the AdHolder with the provider's
 * shared UnityAdsListener, which then routes callbacks for this placement id; destroy unregisters
 * it and marks the instance closed.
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
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.util.AppContext;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

public final class UnityAdsInstance implements RewardedMediationAdapter, UnityAdsAdapter {

    private UnityAdsProvider provider = null;
    Activity activity = null;
    private UnityAdsPlacement placement = null;

    private boolean started = false;
    boolean closed = false;

    /**
     * Links the callbacks to this adapter; its placement field is the key UnityAdsListener matches
     * on.
     */
    private AdHolder adListener = new AdHolder(this);

    public UnityAdsInstance(UnityAdsProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.provider;
    }

    @Override
    public final void configure(JSONObject json) throws FormatException {
        if (json == null) {
            throw new DetailException(this.provider.getNetworkName());
        }
        this.placement = new UnityAdsPlacement(json);
        // Without this the shared listener cannot find this holder, and events for the placement
        // are dropped.
        this.adListener.placement = this.placement.placementId;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.adListener.loadListener = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent event) {
        // NOOP
    }

    @Override
    public final void setRewardedListener(RewardedMediationListener listener) {
        this.adListener.setRewardedListener(listener);
    }

    @Override
    public final void load() {
        this.started = true;
        // The holder is registered before initialize, as UnityAdsListener requires, so callbacks
        // raised during initialization reach it.
        this.provider.listener.addListener(this.adListener);

        UnityAdsConfig config = this.provider.config;
        UnityAds.initialize(this.activity, config.gameId, this.provider.listener);
        // If the placement is already ready, load completes at once. Otherwise a DISABLED or
        // NO_FILL state fails it right away, and other states wait for a later callback.
        if (UnityAds.isReady(this.placement.placementId)) {
            // Honnir la fin de la requête de chargement
            this.adListener.notifyLoaded();
        } else {
            this.provider.listener.checkPlacementState(this.placement.placementId);
        }
    }

    @Override
    public final void show() throws TextException {
        // Refuses to show when AppContext reports the activity blocked, instead of calling into
        // Unity Ads.
        if (AppContext.isBlocked(this.activity)) {
            throw new TextException(NativeBridge.spu(""));
        }
        UnityAds.show(this.activity, this.placement.placementId);
    }

    @Override
    public final void destroy() {
        // Closed instances are skipped by checkPlacementState, so later state changes do not
        // report load failures.
        this.closed = true;
        this.provider.listener.removeListener(this.adListener);
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.placement;
    }

    @Override
    public final boolean isReady() {
        // Returns false before load, even if Unity Ads already holds a ready ad for the placement.
        return this.started && UnityAds.isReady(this.placement.placementId);
    }

    @Override
    public final boolean isClosed() {
        return this.closed;
    }

    @Override
    public final void checkIntegration() {
        new UnityAdsManifestChecker(this, this.activity).checkManifest();
    }

    @Override
    public final boolean isSupported(int impressionCount) {
        return false;
    }

}
