/*
 * Pubnative network provider that can create only native ad loaders. The banner, interstitial and
 * rewarded factory methods return null. configure parses the network parameters into
 * PubnativeAdapterSettings, and each PubnativeNativeLoader created here reads the app token from
 * them when it loads, so configure must run before any load. isConfigured reports whether that has
 * happened. The network name and SDK version both come from NativeBridge.spu calls.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;

import net.pubnative.library.request.PubnativeRequest;

import org.json.JSONObject;

/**
 * Adaptateur Pubnative
 */
public final class PubnativeAdapter implements AdNetworkProvider {

    /**
     * Stays null until configure succeeds. PubnativeNativeLoader.load reads it directly through
     * package access.
     */
    PubnativeAdapterSettings settings = null;

    // constructor
    public PubnativeAdapter() {
        // forçage du chargement de la classe PubnativeRequest
        PubnativeRequest.class.getSimpleName();
    }

    @Override
    public final boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public final String getNetworkName() {
        return NativeBridge.spu("");
    }

    @Override
    public final String getSdkVersion(Context context) {
        return NativeBridge.spu("");
    }

    /**
     * Returns no banner adapter, in line with isBannerSupported returning false.
     */
    @Override
    public final BannerAdAdapter createBannerAdapter(Context context, BannerFormat format, boolean cacheable) {
        return null;
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity context) {
        return null;
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity context) {
        return null;
    }

    /**
     * Each call returns a new loader bound to this provider, which is how the loader reaches the
     * shared settings.
     */
    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        return new PubnativeNativeLoader(this, context);
    }

    /**
     * Neither initialization nor targeting data affect this provider.
     */
    @Override
    public final void initialize(Context context) {
    }

    @Override
    public final void configure(Context context, JSONObject pubnativeParameters) throws CauseException {
        // If parsing throws CauseException, the assignment is skipped and any earlier settings
        // remain.
        this.settings = new PubnativeAdapterSettings(pubnativeParameters);
    }

    @Override
    public final void setTargetingData(TargetingData targetingData) {
    }

    @Override
    public final boolean isConfigured() {
        return this.settings != null;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final AdNetworkConfig getConfig() {
        return this.settings;
    }
}
