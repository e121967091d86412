/*
 * Drives one Vungle rewarded placement for the mediation layer, following the same flow as the
 * interstitial. configure parses the placement id and hands it to the VungleAdListener, which
 * ignores events for other placements and signals a finished reward when Vungle reports the ad was
 * watched to the end. load registers that listener and requests the placement through the shared
 * VungleAdManager, which queues both until SDK initialisation succeeds. configure must run before
 * load, isReady or show, all of which read placement.
 */
package com.bribetra.sdk.mediation.vungle;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

/**
 * Rewarded Ad Vungle
 */
public final class VungleRewardedAd implements RewardedMediationAdapter {

	/**
	 * Référence vers l'Activité
	 */
	Activity activity = null;
	/**
	 * Provider parent
	 */
	private VungleAdapter adapter = null;

	/**
	 * Indique si la rewarded ad a été requêtée (préchargement en cours)
	 */
	private boolean requested = false;

	/**
	 * Référence vers l'instance de VunglePub
	 */
	private VunglePub vunglePub = null;
	/**
	 * Listener enregistré
	 */
	private VungleAdListener listener = null;

	/**
	 * Placement à afficher
	 */
	private VunglePlacementConfig placement = null;

	/**
	 * Constructeur
	 *
	 * @param adapter instance parente
	 */
	public VungleRewardedAd(final VungleAdapter adapter) {
		this.listener = new VungleAdListener(this);
		this.placement = null;
		this.adapter = adapter;
		this.vunglePub = VunglePub.getInstance();
	}

	@Override
	public final AdNetworkProvider getProvider() {
		return this.adapter;
	}

	@Override
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void setMediationListener(MediationListener mediationListener) {
		this.listener.loadListener = mediationListener;
	}

	@Override
	public final void setRewardedListener(RewardedMediationListener listener) {
		// The rewarded listener is stored on the VungleAdListener alongside the mediation
		// listener; that object emits the shown, clicked, hidden and reward notifications for this
		// ad.
		this.listener.setRewardedListener(listener);
	}

	@Override
	public final boolean isSupported(int flag) {
		return false;
	}

	@Override
	public final void configure(JSONObject fullPlacementInformation) throws FormatException {
		if (fullPlacementInformation == null) {
			throw new DetailException(NativeBridge.spu(""));
		}
		this.placement = new VunglePlacementConfig(fullPlacementInformation);
		this.listener.placement = this.placement.placementId;
	}

	@Override
	public final void checkIntegration() {
		new VungleManifestChecker(this, this.activity).checkManifest();
	}

	@Override
	public final AdNetworkSettings getSettings() {
		return null;
	}

	@Override
	public final void load() {
		this.requested = true;
		this.adapter.adManager.addListener(this.listener);
		// A placement Vungle already holds is reported as loaded straight away; otherwise
		// loadPlacement fetches it now or once the SDK has initialised.
		if (this.vunglePub.isAdPlayable(this.placement.placementId)) {
			//L'annonce est déjà disponible. On la signale au listener.
			this.listener.notifyLoaded();
		} else {
			this.adapter.adManager.loadPlacement(this.placement.placementId);
		}
	}

	@Override
	public final boolean isReady() {
		// Being ready needs a load call since the last destroy and a playable ad in Vungle.
		if ((!this.requested) || (!this.vunglePub.isAdPlayable(this.placement.placementId))) {
			return false;
		}
		return true;
	}

	@Override
	public final void show() {

		VungleConfig vungleConfig = this.adapter.config;

		AdConfig adConfig = new AdConfig();
		// Only the orientation is taken from the shared VungleConfig here.
		adConfig.setOrientation(vungleConfig.orientation.vungleOrientation);

		this.vunglePub.playAd(this.placement.placementId, adConfig);
	}

	@Override
	public final void destroy() {
		this.activity = null;
		this.requested = false;
		// Unregistering the listener stops reward and close events from reaching a destroyed ad,
		// and requested is reset so that isReady returns false.
		this.adapter.adManager.removeListener(this.listener);
	}

	@Override
	public final void setAdEventListener(MediationAdEvent event) {

	}
}
