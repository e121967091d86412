/*
 * Creates and configures the Unity Ads adapters for mediation. configure stores the parsed game
 * id. Each rewarded adapter created here shares this provider's single UnityAdsListener and its
 * config, which load hands to UnityAds.initialize. No banner or native adapters are produced, and
 * initialize and setTargetingData do nothing.
 */
package com.bribetra.sdk.mediation.unityads;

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
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

public final class UnityAdsProvider implements AdNetworkProvider {

    UnityAdsConfig config = null;
    /**
     * There is one listener per provider, because Unity Ads takes a single listener; every adapter
     * created here registers its holder with it.
     */
    UnityAdsListener listener = new UnityAdsListener();

    public UnityAdsProvider() {
        // References the UnityAds class; the result is unused
        UnityAds.class.getSimpleName();
    }

    @Override
    public final void initialize(Context context) {
    }

    @Override
    public final boolean isInterstitialSupported() {
        return false;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final String getNetworkName() {
        return NativeBridge.spu("");
    }

    @Override
    public final void configure(Context context, JSONObject config) throws CauseException {
        // A failed parse throws before assignment, so isConfigured stays false and any earlier
        // config is kept.
        this.config = new UnityAdsConfig(config);
    }

    @Override
    public final AdNetworkConfig getConfig() {
        return this.config;
    }

    @Override
    public final boolean isConfigured() {
        return this.config != null;
    }

    @Override
    public final void setTargetingData(TargetingData targetingData) {
    }

    @Override
    public final String getSdkVersion(Context context) {
        return UnityAds.getVersion();
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        UnityAdsInterstitial instance = new UnityAdsInterstitial(this);
        instance.activity = activity;
        return instance;
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        UnityAdsInstance instance = new UnityAdsInstance(this);
        // The activity is set on the field directly; load passes it to UnityAds.initialize, and
        // show uses it.
        instance.activity = activity;
        return instance;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(Context context, BannerFormat adFormat, boolean isPortrait) {
        return null;
    }

    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        return null;
    }
}
