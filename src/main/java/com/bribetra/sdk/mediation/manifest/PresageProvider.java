/*
 * Links the Presage network to mediation. configure parses the network settings into a
 * PresageConfig and starts the Presage SDK with its application identifier, and isConfigured is
 * true from then on. The provider creates interstitial and rewarded opt-in video adapters, giving
 * each this provider and the Activity. Banner and native requests return null, and initialization
 * and targeting data are ignored.
 */
package com.bribetra.sdk.mediation.manifest;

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

import io.presage.Presage;

import org.json.JSONObject;

/**
 * Provider pour le réseau Presage
 */
public final class PresageProvider implements AdNetworkProvider {

  /**
   * La config de Presage.
   */
  private PresageConfig config = null;

  /**
   * Touching the Presage class makes construction fail with a linkage error when the Presage SDK
   * is not on the classpath.
   */
  public PresageProvider() {
    Presage.class.getSimpleName();
  }

  @Override
  public String getNetworkName() {
    return NativeBridge.spu("");
  }

  @Override
  public String getSdkVersion(Context i_context) {
    return NativeBridge.spu("");
  }

  @Override
  public boolean isInterstitialSupported() {
    return true;
  }

  @Override
  public void initialize(Context i_androidContext) {

  }

  /**
   * If the PresageConfig constructor throws, the earlier config stays and Presage is not started.
   * Because config is assigned before start, a failure inside start still leaves isConfigured
   * true.
   */
  @Override
  public void configure(Context i_androidContext, JSONObject i_nwConfig) {
    this.config = new PresageConfig(i_nwConfig);
    // The application context is passed, not the given context, which may be an Activity.
    Presage.getInstance().setContext(i_androidContext.getApplicationContext());
    Presage.getInstance().start(this.config.appId);
  }

  @Override
  public void setTargetingData(TargetingData i_tc) {
  }

  @Override
  public boolean isConfigured() {
    return this.config != null;
  }

  @Override
  public AdNetworkConfig getConfig() {
    return this.config;
  }

  @Override
  public boolean isBannerSupported() {
    return false;
  }

  @Override
  public BannerAdAdapter createBannerAdapter(Context i_context, BannerFormat i_adFormat, boolean i_disableAutoUpdate) {
    return null;
  }

  @Override
  public InterstitialAdapter createInterstitialAdapter(Activity i_activity) {
    PresageInterstitialAdapter adapter = new PresageInterstitialAdapter(this);
    // Setting the package-private field directly has the same effect as calling setActivity.
    adapter.activity = i_activity;
    return adapter;
  }

  @Override
  public MediationAdapter createNativeAdapter(Context i_context) {
    // No Support for Presage
    return null;
  }

  @Override
  public RewardedMediationAdapter createRewardedAdapter(Activity i_activity) {
    PresageOptinVideoAdapter adapter = new PresageOptinVideoAdapter(this);
    adapter.activity = i_activity;
    return adapter;
  }
}
