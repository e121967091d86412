/*
 * Callbacks a Mediator uses to report per-entry state changes, loads starting and finishing, and
 * the Waterfall's overall success or failure.
 */
package com.bribetra.sdk.loading;

import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

/**
 * Suit le chargement d'un Waterfall par son Mediator.
 */
public interface ManagerListener {

	void onStateChanged(WaterfallEntry entry, LoadState state);

	void onAdLoading(Waterfall waterfall, WaterfallEntry entry);

	void onAdLoaded(WaterfallEntry entry);

	/**
	 * Une pub au moins est prête.
	 */
	void onLoaded(Waterfall waterfall);

	/**
	 * Aucune pub n'a pu être chargée.
	 */
	void onFailed(Waterfall waterfall);
}
