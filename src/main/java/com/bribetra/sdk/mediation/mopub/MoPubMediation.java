/*
 * Provider object for the MoPub network. It keeps the config parsed in configure() and a
 * TargetingBuilder that every banner adapter it creates shares. It is also the factory for the
 * interstitial, banner, native and rewarded adapters, and each one is handed this provider.
 * isConfigured() turns true only once configure() has stored a config. Targeting set here is read
 * when a banner load starts, so it must be set before load().
 */
package com.bribetra.sdk.mediation.mopub;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.mopub.common.MoPub;

import org.json.JSONObject;

public final class MoPubMediation implements AdNetworkProvider {

    private MoPubConfig config = null;
    /**
     * Shared with the adapters; MoPubBannerAdapter reads plugin.targeting when it loads.
     */
    TargetingBuilder targeting = new TargetingBuilder();

    public MoPubMediation() {
        // Naming MoPub.class makes the JVM resolve that class, so building this provider fails
        // with NoClassDefFoundError if the MoPub SDK is not on the classpath.
        MoPub.class.getSimpleName();
    }

    @Override
    public final boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public final void configure(Context context, JSONObject configuration) {
        this.config = new MoPubConfig(configuration);
    }

    @Override
    public final boolean isConfigured() {
        return this.config != null;
    }

    @Override
    public final void initialize(Context context) {
    }

    @Override
    public final void setTargetingData(TargetingData targetingData) {
        // Stores the object itself, so later changes to it show up in the next keyword string that
        // is built.
        this.targeting.settings = targetingData;
    }

    @Override
    public final AdNetworkConfig getConfig() {
        return this.config;
    }

    @Override
    public final String getNetworkName() {
        // Decoded at run time; the banner adapter also puts this name in the exception it throws
        // for a null configuration.
        return NativeBridge.decode("");
    }

    @Override
    public final String getSdkVersion(Context context) {
        return NativeBridge.decode("");
    }

    @Override
    public final boolean isBannerSupported() {
        return true;
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        InterstitialAdapter r = new MoPubInterstitialAdapter(this);
        ((MoPubInterstitialAdapter) r).activity = activity;
        return r;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(Context c, BannerFormat format, boolean allowClick) {
        return new MoPubBannerAdapter(this, c, format, allowClick);
    }

    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        return new MoPubNativeAdapter(this, context);
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        // Same pattern as the interstitial: the activity is assigned to the adapter's field after
        // it is built.
        RewardedMediationAdapter r = new MoPubRewardedAdapter(this);
        ((MoPubRewardedAdapter) r).activity = activity;
        return r;
    }

}
