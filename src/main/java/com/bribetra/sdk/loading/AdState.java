/*
 * Holds one Waterfall entry's LoadState, starting at WAITING; access is synchronized so all
 * threads see the latest state, and each predicate reads it only once.
 */
package com.bribetra.sdk.loading;

import com.bribetra.sdk.waterfall.WaterfallEntry;

/**
 * État de chargement d'une entrée du Waterfall.
 */
public class AdState {

	public final WaterfallEntry entry;
	private LoadState state = LoadState.WAITING;

	public AdState(WaterfallEntry entry) {
		this.entry = entry;
	}

	public final synchronized LoadState getState() {
		return this.state;
	}

	public final synchronized void setState(LoadState state) {
		this.state = state;
	}

	/**
	 * Vrai pendant le chargement.
	 */
	public final boolean isPending() {
		// Only LOADING counts; WAITING and LIMITED do not.
		return this.getState() == LoadState.LOADING;
	}

	/**
	 * Vrai si le chargement a échoué.
	 */
	public final boolean isFailed() {
		LoadState state = this.getState();
		// BLOCKED and UNAVAILABLE are terminal but are not counted as failures here.
		return state == LoadState.ERROR || state == LoadState.NO_FILL || state == LoadState.TIMEOUT;
	}

	/**
	 * Vrai si une pub est prête.
	 */
	public final boolean isActive() {
		return this.getState() == LoadState.LOADED;
	}
}
