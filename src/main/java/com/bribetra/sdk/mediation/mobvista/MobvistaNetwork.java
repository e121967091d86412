/*
 * Provides Mobvista as an ad network. configure() parses the network-wide config, gets the SDK
 * instance and initializes it with the app id and app key. The class then creates interstitial,
 * rewarded and native adapters. Each adapter holds a reference back to it so it can read the
 * config and the network name, and banners are not offered.
 */
package com.bribetra.sdk.mediation.mobvista;

import android.app.Activity;
import android.content.Context;

import app.loader.nsBDL;

import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.Map;

import org.json.JSONObject;

public final class MobvistaNetwork implements AdNetworkProvider {

    // Attribut

    private MobVistaSDK sdk;
    /**
     * Null until configure() runs; isConfigured() tests exactly this, and the native adapter reads
     * its autoplay and fullscreen flags from it.
     */
    MobvistaConfig settings = null;

    // Implémentation

    public MobvistaNetwork() {
        super();
        // The class literal resolves MobVistaSDK when the network is constructed; if that library
        // is absent, this line throws NoClassDefFoundError.
        MobVistaSDK.class.getSimpleName();
    }

    @Override
    public final void initialize(Context context) {
        // Needs both sdk and settings, which configure() sets just before calling this method.
        Map<String, String> map = this.sdk.getMVConfigurationMap(
                this.settings.appId,
                this.settings.appKey
        );
        this.sdk.init(map, context);
    }

    @Override
    public final void configure(Context applicationContext, JSONObject params) {
        // The settings must exist before initialize() reads the app id and key; a JSON error here
        // propagates as the unchecked exception thrown by MobvistaConfig.
        this.settings = new MobvistaConfig(params);
        this.sdk = MobVistaSDKFactory.getMobVistaSDK();
        this.initialize(applicationContext);
    }

    @Override
    public final void setTargetingData(TargetingData targetingData) {
    }

    @Override
    public final boolean isConfigured() {
        return this.settings != null;
    }

    @Override
    public final AdNetworkConfig getConfig() {
        return this.settings;
    }

    @Override
    public final String getNetworkName() {
        return nsBDL.spu("");
    }

    @Override
    public final String getSdkVersion(Context context) {
        return nsBDL.spu("");
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(
            Activity activity
    ) {
        MobvistaInterstitialAdapter result = new MobvistaInterstitialAdapter(this);
        // The activity is set right away, so the adapter's checkIntegration() and load() can use
        // it.
        result.setActivity(activity);

        return result;
    }

    @Override
    public final boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(
            Context context,
            BannerFormat bannerFormat,
            boolean smartBanner
    ) {
        // Returns null, consistent with isBannerSupported() returning false.
        return null;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        MobvistaRewardedVideoAdapter result = new MobvistaRewardedVideoAdapter(this);
        result.setActivity(activity);
        return result;
    }

    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        // Unlike the other adapters, the native adapter takes a Context at construction rather
        // than an activity set afterwards.
        return new MobvistaNativeAdapter(this, context);
    }
}
