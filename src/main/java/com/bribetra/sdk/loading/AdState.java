package com.bribetra.sdk.loading;

import com.bribetra.sdk.waterfall.WaterfallEntry;

/**
 * État de chargement d'une entrée du Waterfall.
 */
public class AdState {

	public final WaterfallEntry entry;
	private AdFormat state = AdFormat.WAITING;

	public AdState(WaterfallEntry entry) {
		this.entry = entry;
	}

	public final synchronized AdFormat getState() {
		return this.state;
	}

	public final synchronized void setState(AdFormat state) {
		this.state = state;
	}

	/**
	 * Vrai pendant le chargement.
	 */
	public final boolean isPending() {
		return this.getState() == AdFormat.LOADING;
	}

	/**
	 * Vrai si le chargement a échoué.
	 */
	public final boolean isFailed() {
		AdFormat s = this.getState();
		return s == AdFormat.ERROR || s == AdFormat.NO_FILL || s == AdFormat.TIMEOUT;
	}

	/**
	 * Vrai si une pub est prête.
	 */
	public final boolean isActive() {
		return this.getState() == AdFormat.LOADED;
	}
}
