/*
 * Drives loading of a Waterfall's entries: per-entry AdState lookup, pause and resume, a
 * ManagerListener for results, and per-network summaries of their states.
 */
package com.bribetra.sdk.loading;

import com.bribetra.sdk.waterfall.WaterfallEntry;

import java.util.Map;

/**
 * Chargement des entrées d'un Waterfall.
 */
public interface Mediator {

	AdState getState(WaterfallEntry entry);

	WaterfallEntry findByState(LoadState state);

	/**
	 * Lance les chargements que l'état courant permet.
	 */
	void update();

	boolean isLoading();

	/**
	 * Vrai quand toutes les entrées ont atteint un état final.
	 */
	boolean allTerminal();

	void pause();

	boolean isPaused();

	void resume();

	void setListener(ManagerListener listener);

	int getAllowedCount();

	Map<String, AdState> getStatesByNetwork();

	void processPendingLoads();

	/**
	 * Vrai quand assez d'entrées sont chargées.
	 */
	boolean hasLoadedAd();
}
