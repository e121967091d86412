package com.bribetra.sdk.loading;

/**
 * Le Limiter partagé par tous les chargeurs.
 */
public final class SettingsStore extends Limiter {

	private static SettingsStore instance = null;

	public static SettingsStore getInstance() {
		if (SettingsStore.instance == null) {
			synchronized (SettingsStore.class) {
				if (SettingsStore.instance == null) {
					SettingsStore.instance = new SettingsStore();
				}
			}
		}
		return SettingsStore.instance;
	}
}
