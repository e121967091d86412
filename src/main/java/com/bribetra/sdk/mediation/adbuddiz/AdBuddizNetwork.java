/*
 * Provider entry point for AdBuddiz. configure parses an AdBuddizConfig and then hands its
 * publisher key to the static SDK. The factory methods create interstitial and rewarded adapters
 * bound to this provider and an activity. Banner and native formats are not offered: their
 * factories return null and isBannerSupported is false. initialize reads the parsed config, so
 * configure must have succeeded first.
 */
package com.bribetra.sdk.mediation.adbuddiz;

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
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import org.json.JSONObject;

public final class AdBuddizNetwork implements AdNetworkProvider {

    private AdBuddizConfig config = null;

    /**
     * Referencing the AdBuddiz class makes the JVM resolve it here, so a missing SDK surfaces as a
     * linkage error while the provider is being built rather than at first use.
     */
    public AdBuddizNetwork() {
        // On utilise une des classes du SDK AdBuddiz pour « forcer » la résolution des classes...
        AdBuddiz.class.getSimpleName();
    }

    @Override
    public final String getNetworkName() {
        return NativeBridge.spu("");
    }

    @Override
    public final boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final boolean isConfigured() {
        // The config field is assigned only after AdBuddizConfig's constructor returns, so a
        // failed first configure leaves this false.
        return this.config != null;
    }

    @Override
    public AdNetworkConfig getConfig() {
        return this.config;
    }

    @Override
    public void configure(Context context, JSONObject config) throws CauseException {
        this.config = new AdBuddizConfig(config);

        this.initialize(context);
    }

    @Override
    public final void initialize(Context context) {
        // Called before any successful configure, this throws a NullPointerException because
        // config is still null.
        AdBuddiz.setPublisherKey(this.config.publisherKey);
    }

    @Override
    public void setTargetingData(TargetingData targeting) {
        // noop
    }

    @Override
    public final String getSdkVersion(Context context) {
        return AdBuddiz.getVersion();
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        AdBuddizInterstitial adapter = new AdBuddizInterstitial(this);
        // Sets the package-private field directly, with the same effect as calling setActivity.
        adapter.activity = activity;
        return adapter;
    }

    @Override
    public RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        AdBuddizRewardedVideo adapter = new AdBuddizRewardedVideo(this);
        adapter.activity = activity;
        return adapter;
    }

    @Override
    public BannerAdAdapter createBannerAdapter(Context context, BannerFormat format, boolean isMultipleAdSupportNeeded) {
        // Returns null because this network declares no banner support; native ads likewise get no
        // adapter.
        return null;
    }

    @Override
    public MediationAdapter createNativeAdapter(Context context) {
        return null;
    }
}
