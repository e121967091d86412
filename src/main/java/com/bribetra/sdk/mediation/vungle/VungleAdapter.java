/*
 * Plugs Vungle into the mediation layer as a provider of interstitial and rewarded ads; the banner
 * and native factories return null. configure builds the network-wide VungleConfig and a single
 * VungleAdManager. Every ad object made by the factories keeps a reference to this adapter and
 * reads adManager and config from it, so configure must run before any ad loads or shows. The SDK
 * starts lazily inside VungleAdManager on the first load, which is why initialize does nothing.
 */
package com.bribetra.sdk.mediation.vungle;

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
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

/**
 * Adapter VungleAdapter
 */
public final class VungleAdapter implements AdNetworkProvider {

	private VunglePub vunglePub = null;

	/**
	 * Gestionnaire de l'initialisation du SDK Vungle.
	 */
	VungleAdManager adManager = null;
	/**
	 * Configuration de l'adapter
	 */
	VungleConfig config = null;

	/**
	 * Constructeur
	 */
	public VungleAdapter() {
		// Evaluating the class literal resolves VunglePub, so building the adapter fails with
		// NoClassDefFoundError when the Vungle SDK classes are absent from the app.
		VunglePub.class.getSimpleName();
	}

	@Override
	public final void configure(Context context, JSONObject configuration) throws CauseException {
		// Config is built first; if parsing throws, config keeps its earlier value and
		// isConfigured keeps its earlier answer.
		this.config = new VungleConfig(configuration);
		this.vunglePub = VunglePub.getInstance();
		// The application context lets the manager outlive any single activity, and all ads from
		// this adapter share this one manager.
		this.adManager = new VungleAdManager(context.getApplicationContext(), this.vunglePub, this.config);
	}

	@Override
	public final void setTargetingData(TargetingData data) {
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
	public final String getNetworkName() {
		return NativeBridge.spu("");
	}

	@Override
	public final String getSdkVersion(Context context) {
		return VunglePub.VERSION;
	}

	@Override
	public final MediationAdapter createNativeAdapter(Context activity) {
		return null;
	}

	@Override
	public final BannerAdAdapter createBannerAdapter(Context activity, BannerFormat format, boolean isFullSize) {
		return null;
	}

	@Override
	public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
		// Each call yields a new ad with its own VungleAdListener, and the activity is set through
		// the package-private field.
		VungleInterstitialAd ad = new VungleInterstitialAd(this);
		ad.activity = activity;
		return ad;
	}

	@Override
	public final RewardedMediationAdapter createRewardedAdapter(Activity activity) {
		VungleRewardedAd ad = new VungleRewardedAd(this);
		ad.activity = activity;
		return ad;
	}

	@Override
	public final void initialize(Context context) {
	}

	@Override
	public final AdNetworkConfig getConfig() {
		return this.config;
	}

	@Override
	public final boolean isConfigured() {
		if (this.config != null) {
			return true;
		}
		return false;
	}

}
