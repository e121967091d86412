/*
 * Pairs a waterfall entry with a delay and the wall-clock time of its creation. Readiness is read
 * live from the entry's ad rather than stored.
 */
package com.bribetra.sdk.loading;

import com.bribetra.sdk.waterfall.WaterfallEntry;

/**
 * Entrée chargée par son réseau, en attente d'être prête à l'affichage.
 */
final class PendingLoad {

	final WaterfallEntry entry;
	final long time;
	final long delay;

	PendingLoad(WaterfallEntry entry, long delay) {
		this.entry = entry;
		this.delay = delay;
		this.time = System.currentTimeMillis();
	}

	boolean isReady() {
		return this.entry.ad.isReady();
	}
}
