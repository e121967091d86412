/*
 * Contract that each ad network integration implements. It reports the network's name, SDK version
 * and support flags, reads its JSON configuration and stores targeting data. It also acts as the
 * factory for interstitial, rewarded, banner and native ads. configure can throw CauseException,
 * and the create methods take an Activity for full-screen formats and a Context for banner and
 * native ones.
 */
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;

import org.json.JSONObject;

/**
 * Un réseau publicitaire intégré au SDK : sa configuration et la création de ses publicités.
 */
public interface AdNetworkProvider {

    String getNetworkName();

    String getSdkVersion(Context context);

    boolean isConfigured();

    boolean isInterstitialSupported();

    /**
     * Vrai si les chargements du réseau échappent au Limiter.
     */
    boolean isBannerSupported();

    AdNetworkConfig getConfig();

    void configure(Context context, JSONObject config) throws CauseException;

    void initialize(Context context);

    void setTargetingData(TargetingData targetingData);

    InterstitialAdapter createInterstitialAdapter(Activity activity);

    RewardedMediationAdapter createRewardedAdapter(Activity activity);

    BannerAdAdapter createBannerAdapter(Context context, BannerFormat format, boolean flag);

    com.bribetra.sdk.mediation.nativead2.MediationAdapter createNativeAdapter(Context context);
}
