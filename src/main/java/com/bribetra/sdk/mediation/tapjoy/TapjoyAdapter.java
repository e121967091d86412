/*
 * Offers Tapjoy as a mediation network with interstitial and rewarded adapters, but no native or
 * banner adapters. configure parses a TapjoyConfig and then, when the context is an Activity,
 * registers that activity with Tapjoy. The single connector and the config are package-visible and
 * shared with every adapter this provider creates. Those adapters read the SDK key from config and
 * connect through connector when they load.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

public final class TapjoyAdapter implements AdNetworkProvider {

  TapjoyConnector connector = new TapjoyConnector();
  TapjoyConfig config = null;

  public TapjoyAdapter() {
    // Touches the Tapjoy class so that it gets loaded early
    Tapjoy.class.getSimpleName();
  }

  @Override
  public final AdNetworkConfig getConfig() {
    return this.config;
  }

  @Override
  public final void initialize(Context activity) {
    // An application or other non-Activity context is accepted but leaves Tapjoy's activity unset.
    if (activity instanceof Activity) {
      Tapjoy.setActivity((Activity) activity);
    }
  }

  @Override
  public final void configure(Context context, JSONObject networkConfig) throws CauseException {
    // If parsing throws, config keeps its previous value and initialize is skipped. isConfigured
    // only tests config for null.
    this.config = new TapjoyConfig(networkConfig);
    this.initialize(context);
  }

  @Override
  public final boolean isConfigured() {
    return this.config != null;
  }

  @Override
  public final boolean isBannerSupported() {
    return false;
  }

  @Override
  public final void setTargetingData(TargetingData targetingData) {
  }

  @Override
  public final boolean isInterstitialSupported() {
    return true;
  }

  @Override
  public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
    // Both factories set the package-visible activity field directly on the new adapter instead of
    // going through setActivity.
    TapjoyRewardedAdapter res = new TapjoyRewardedAdapter(this);
    res.activity = activity;
    return res;
  }

  @Override
  public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
    TapjoyInterstitialAdapter res = new TapjoyInterstitialAdapter(this);
    res.activity = activity;
    return res;
  }

  @Override
  public final MediationAdapter createNativeAdapter(Context activity) {
    return null;
  }

  @Override
  public final BannerAdAdapter createBannerAdapter(Context activity, BannerFormat adFormat, boolean withAutomaticReload) {
    return null;
  }

  @Override
  public final String getNetworkName() {
    return NativeBridge.decode("");
  }

  @Override
  public final String getSdkVersion(Context context) {
    return Tapjoy.getVersion();
  }
}
