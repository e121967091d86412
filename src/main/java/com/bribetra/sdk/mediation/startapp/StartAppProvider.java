/*
 * Provider for this network that creates only native adapters. configure parses the JSON into
 * StartAppConfig, and a non-null config is what makes isConfigured true. initialize and
 * setTargetingData do nothing, and the interstitial, rewarded and banner factories return null, so
 * callers must handle a null adapter for those formats.
 */
package com.bribetra.sdk.mediation.startapp;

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
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

import org.json.JSONObject;

/**
 * The network's provider: native ads only.
 */
public final class StartAppProvider implements AdNetworkProvider {

	/**
	 * Null until configure succeeds; isConfigured and getConfig both read it.
	 */
	StartAppConfig config = null;

	public StartAppProvider() {
		// Touches the network SDK so that a missing SDK fails here
		StartAppNativeAd.class.getSimpleName();
	}

	@Override
	public final String getNetworkName() {
		return NativeBridge.decode("");
	}

	@Override
	public final String getSdkVersion(final Context context) {
		return NativeBridge.decode("");
	}

	@Override
	public final boolean isConfigured() {
		return this.config != null;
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
	public final AdNetworkConfig getConfig() {
		return this.config;
	}

	@Override
	public final void configure(final Context context, final JSONObject json) throws CauseException {
		// If StartAppConfig throws, the field keeps its earlier value, so isConfigured does not
		// change.
		this.config = new StartAppConfig(json);
	}

	@Override
	public final void initialize(final Context context) {
	}

	@Override
	public final void setTargetingData(final TargetingData targetingData) {
	}

	@Override
	public final InterstitialAdapter createInterstitialAdapter(final Activity activity) {
		// Returns null even though isInterstitialSupported returns true.
		return null;
	}

	@Override
	public final RewardedMediationAdapter createRewardedAdapter(final Activity activity) {
		return null;
	}

	@Override
	public final BannerAdAdapter createBannerAdapter(final Context context, final BannerFormat format, final boolean flag) {
		return null;
	}

	@Override
	public final MediationAdapter createNativeAdapter(final Context context) {
		// Each call builds a new adapter that holds this provider and the given context.
		return new StartAppNativeAdapter(this, context);
	}
}
