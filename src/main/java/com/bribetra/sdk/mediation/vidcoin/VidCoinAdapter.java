/*
 * Plugs the VidCoin SDK into the mediation layer as a provider that supports only rewarded video:
 * the native, interstitial and banner factories return null, and the support flags report false.
 * configure builds a VidCoinConfig from JSON, and isConfigured becomes true once that succeeds.
 * Each rewarded adapter created here keeps a reference back to this provider and reads the app id
 * from it when loading. Targeting data is sent to the shared VidCoin singleton, so it applies to
 * every placement.
 */
package com.bribetra.sdk.mediation.vidcoin;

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
import com.vidcoin.sdkandroid.VidCoin;
import com.vidcoin.sdkandroid.core.VidCoinBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class VidCoinAdapter implements AdNetworkProvider {
    /**
     * Configuration for this Ad Network provider
     */
    VidCoinConfig config = null;

    public VidCoinAdapter() {
        // Touches the VidCoin SDK so that a missing SDK fails here
        VidCoin.class.getSimpleName();
    }

    @Override
    public final MediationAdapter createNativeAdapter(Context context) {
        return null;
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        return null;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(Context context, BannerFormat adFormat,
                                                boolean forceLayout) {
        return null;
    }

    @Override
    public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
        // The video ad holds this provider so that its load can read config later; configure must
        // therefore run before that ad loads, or config is still null.
        VidCoinVideoAd result = new VidCoinVideoAd(this);
        result.setActivity(activity);
        return result;
    }

    /**
     * @return the configuration for this Ad Network provider
     */
    @Override
    public final AdNetworkConfig getConfig() {
        return this.config;
    }

    @Override
    public final String getNetworkName() {
        return NativeBridge.spu("");
    }

    @Override
    public final String getSdkVersion(Context context) {
        return NativeBridge.spu("");
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final boolean isInterstitialSupported() {
        return false;
    }

    @Override
    public final boolean isConfigured() {
        return (this.config != null);
    }

    @Override
    public final void initialize(Context context) {

    }

    /**
     * Load the configuration for this Ad Network provider
     */
    @Override
    public final void configure(Context context, JSONObject json) throws CauseException {
        // If VidCoinConfig throws, the assignment never happens and config keeps its previous
        // value, so a failed first call leaves isConfigured false.
        this.config = new VidCoinConfig(json);
    }

    @Override
    public final void setTargetingData(TargetingData data) {
        // data must be non-null; only fields that are set are added, and the map is sent to the
        // SDK even when it is empty.
        Map userInfos = new HashMap();

        if (data.age!=null){
            // The SDK takes a birth year rather than an age, so the value comes from getBirthYear
            // and is sent as a decimal string.
            userInfos.put(VidCoinBase.VCUserInfos.VC_USER_BIRTH_YEAR, Integer.toString(data.getBirthYear()));
        }
        if (data.gender!=null){
            String gender = null;
            // Only MALE and FEMALE map to VidCoin gender constants; for any other value gender
            // stays null, and that null is still stored under the gender key.
            switch(data.gender){
                case MALE:
                    gender = VidCoinBase.VCUserGender.VC_USER_GENDER_MALE.toString();
                    break;
                case FEMALE:
                    gender = VidCoinBase.VCUserGender.VC_USER_GENDER_FEMALE.toString();
                    break;
            }
            userInfos.put(VidCoinBase.VCUserInfos.VC_USER_GENDER, gender);
        }
        VidCoin.getInstance().setUserInfos(userInfos);
    }
}
