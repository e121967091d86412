/*
 * Registers the AerServ network with the mediation layer and creates its interstitial, rewarded
 * and banner adapters, each holding a reference to this provider. configure parses the app-level
 * AerServProviderConfig and then calls initialize. initialize sets the initialized flag, which
 * each adapter's load checks, reporting an integration error while it is false.
 * createNativeAdapter returns null, and isBannerSupported reports false even though
 * createBannerAdapter still builds an adapter.
 */
package com.bribetra.sdk.mediation.aerserv;

import android.app.Activity;
import android.content.Context;

import app.loader.nsBDL;

import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.aerserv.sdk.AerServSdk;

import org.json.JSONObject;

public final class AerServProvider implements AdNetworkProvider {
    private AerServProviderConfig providerConfig = null;
    /**
     * Package-private so the adapters can read it. It becomes true only when initialize receives
     * an Activity.
     */
    boolean initialized = false;

    public AerServProvider() {
        // Touches the AerServ SDK class so that a missing dependency fails here.
        AerServSdk.class.getSimpleName();
    }

    @Override
    public final void configure(Context context, JSONObject json) throws CauseException {
        this.providerConfig = new AerServProviderConfig(json);
        initialize(context);
    }

    @Override
    public final AdNetworkConfig getConfig() {
        return this.providerConfig;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public final boolean isConfigured() {
        return this.providerConfig != null;
    }

    @Override
    public final void initialize(Context context) {
        // A plain Context is ignored and leaves initialized false. The flag is set before
        // AerServSdk.init runs, and providerConfig must already be set, so configure has to come
        // first.
        if (context instanceof Activity) {
            this.initialized = true;
            AerServSdk.init((Activity) context, this.providerConfig.appId);
        }
    }

    @Override
    public final String getSdkVersion(Context context) {
        return nsBDL.spu("");
    }

    @Override
    public final String getNetworkName() {
        return nsBDL.spu("");
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        InterstitialAdapter interstitialAdapter = new AerServInterstitialAdapter(this);
        // Each call builds a new adapter bound to the given activity, and the rewarded factory
        // below follows the same pattern.
        interstitialAdapter.setActivity(activity);
        return interstitialAdapter;
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        RewardedMediationAdapter rewardedMediationAdapter = new AerServRewardedAdapter(this);
        rewardedMediationAdapter.setActivity(activity);
        return rewardedMediationAdapter;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(Context context, BannerFormat bannerFormat, boolean interstitialMode) {
        return new AerServBannerAdapter(this, context, bannerFormat, interstitialMode);
    }

    @Override
    public final void setTargetingData(TargetingData targetingData) {
    }

    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        return null;
    }
}
