/*
 * Acts as the provider for this network, reporting a fixed name and version and building
 * interstitial, banner, rewarded and native adapters that each keep a reference back to it. The
 * targeting, initialization and configuration hooks have empty bodies, and no field is declared
 * here. The configuration is looked up from the cache manager's entry on every getConfig call.
 */
package com.bribetra.sdk.mediation.adapter;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;

import org.json.JSONObject;

public final class AdapterProvider implements AdNetworkProvider {

    @Override
    public final String getNetworkName() {
        return NativeBridge.decode("");
    }

    @Override
    public final String getSdkVersion(Context context) {
        return NativeBridge.decode("");
    }

    @Override
    public final boolean isConfigured() {
        // Returns true without any check; the configure and initialize bodies below are empty.
        return true;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final void setTargetingData(TargetingData targetingData) {

    }

    @Override
    public final void initialize(Context context) {

    }

    @Override
    public final boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public final void configure(Context context, JSONObject networkConfigJson) {

    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        // The interstitial receives its activity through its setter, whereas the rewarded adapter
        // below has the activity assigned directly to its field.
        InterstitialAdapter result = new InterstitialAdapter(this);
        result.setActivity(activity);

        return result;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(Context context, BannerFormat adFormat, boolean retina_display) {
        // The banner adapter receives its context, format and retina flag at construction time.
        return new BannerAd(this, context, adFormat, retina_display);
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        RewardedAdapter result = new RewardedAdapter(this);
        result.activity = activity;

        return result;
    }

    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        return new NativeAdAdapter(this, context);
    }

    @Override
    public final AdNetworkConfig getConfig() {
        // Nothing is cached here, so each call reads the adapter config from whatever entry the
        // cache manager currently returns for the two true flags.
        return CacheManager.getInstance().getValidEntry(true, true).adapterConfig;
    }

}
