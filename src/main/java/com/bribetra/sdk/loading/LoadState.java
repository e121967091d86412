/*
 * Each state says whether it is terminal and carries a rank; ranks follow declaration order, from
 * WAITING at 0 to LOADED at 8.
 */
package com.bribetra.sdk.loading;

/**
 * État de chargement d'une entrée du Waterfall.
 */
public enum LoadState {
	WAITING(false, 0),
	LIMITED(false, 1),
	LOADING(false, 2),
	BLOCKED(true, 3),
	TIMEOUT(true, 4),
	NO_FILL(true, 5),
	ERROR(true, 6),
	UNAVAILABLE(true, 7),
	LOADED(true, 8);

	/**
	 * Vrai si l'entrée n'évoluera plus d'elle-même.
	 */
	public final boolean terminal;
	/**
	 * Importance de l'état, pour résumer les entrées d'un même réseau.
	 */
	public final int rank;

	LoadState(boolean terminal, int rank) {
		this.terminal = terminal;
		this.rank = rank;
	}
}
