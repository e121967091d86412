/*
 * Counts failures per format and network, and holds a network back once its count reaches the
 * format's configured limit, until refreshInterval milliseconds after its last failure. While a
 * network is held back, isHeldBack schedules one main-thread release that calls update on every
 * waiting Mediator.
 */
package com.bribetra.sdk.loading;

import android.os.Handler;
import android.os.Looper;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Retient les réseaux qui échouent trop souvent dans un format.
 * <p>
 * Un réseau est retenu quand ses échecs atteignent la limite du format dans la configuration, jusqu'à
 * refreshInterval après son dernier échec ; les Mediator en attente sont alors relancés.
 */
public class Limiter {

	/**
	 * Les Mediator dont des entrées sont retenues.
	 */
	public final Set<Mediator> waitingManagers = new HashSet<>();

	private final Map<String, Integer> failures = new HashMap<>();
	private final Map<String, Long> lastFailures = new HashMap<>();
	private final Map<String, Long> releases = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private static String key(AdFormat format, String network) {
		// Uses the format's string form, so one network is counted separately in each format.
		return format + "/" + network;
	}

	/**
	 * Compte un échec du réseau dans le format.
	 */
	public synchronized void record(AdFormat format, String network) {
		String key = Limiter.key(format, network);
		Integer count = this.failures.get(key);
		this.failures.put(key, count == null ? 1 : count + 1);
		this.lastFailures.put(key, System.currentTimeMillis());
	}

	/**
	 * @return vrai si le réseau de l'entrée est retenu dans ce format
	 */
	public synchronized boolean isHeldBack(AdFormat format, WaterfallEntry entry) {
		SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);
		String key = Limiter.key(format, entry.networkName);
		Integer count = this.failures.get(key);
		// Without a valid configuration nothing is held back.
		if (config == null || count == null || count < config.getLimitForType(format)) {
			return false;
		}
		long end = this.lastFailures.get(key) + config.refreshInterval;
		long now = System.currentTimeMillis();
		// Expiry clears the count, so the next failure counts from 1 again.
		if (now >= end) {
			this.failures.remove(key);
			this.releases.remove(key);
			return false;
		}
		// une seule relance par retenue, si souvent que l'entrée soit vérifiée entre-temps
		if (!Long.valueOf(end).equals(this.releases.put(key, end))) {
			this.handler.postDelayed(this.release, end - now);
		}
		return true;
	}

	public boolean canLoad(AdFormat format, WaterfallEntry entry) {
		return !this.isHeldBack(format, entry);
	}

	private final Runnable release = new Runnable() {
		@Override
		public void run() {
			List<Mediator> managers;
			// Copying under the set's lock lets update change waitingManagers while the loop runs;
			// code that changes the set must lock it too.
			synchronized (Limiter.this.waitingManagers) {
				managers = new ArrayList<>(Limiter.this.waitingManagers);
			}
			for (Mediator manager : managers) {
				manager.update();
			}
		}
	};
}
