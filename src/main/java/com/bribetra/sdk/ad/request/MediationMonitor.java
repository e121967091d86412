/*
 * Keeps a process-wide record of ad display. start stamps the current time for a format into a map
 * guarded by the instance lock, and getLastLoadTime reads it back. track turns the Waterfall entry
 * that served an ad into a PlacementCache entry. All three calls share one lazily created instance
 * and need no particular order.
 */
package com.bribetra.sdk.ad.request;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Suit les publicités affichées : le moment du dernier affichage par format, et l'entrée du Waterfall qui a
 * servi, gardée dans le PlacementCache pour les prochaines requêtes.
 */
public final class MediationMonitor {

    private static MediationMonitor instance = null;

    /**
     * One timestamp per format; a later start for the same format overwrites the earlier one.
     */
    private final Map<AdFormat, Long> lastLoadTimes = new HashMap<>();

    public static MediationMonitor getInstance() {
        if (MediationMonitor.instance == null) {
            synchronized (MediationMonitor.class) {
                if (MediationMonitor.instance == null) {
                    MediationMonitor.instance = new MediationMonitor();
                }
            }
        }
        return MediationMonitor.instance;
    }

    /**
     * Garde la position dans le Waterfall de l'entrée qui a servi.
     */
    public void track(Waterfall waterfall, MediationAd adapter, int index) {
        // Entries match by reference, so only the very adapter object held in the Waterfall
        // counts. Each matching entry leads to its own save, and no match saves nothing.
        for (WaterfallEntry entry : waterfall.entries) {
            if (entry.ad == adapter) {
                PlacementCache.CacheEntry cacheEntry = new PlacementCache.CacheEntry();
                cacheEntry.adapterId = index;
                cacheEntry.key = entry.networkName;
                cacheEntry.type = waterfall.format;
                cacheEntry.timestamp = System.currentTimeMillis();
                // New cache entries start unverified, and adapterId is the index passed in by the
                // caller, not a position worked out from this loop.
                cacheEntry.verified = false;
                PlacementCache.getInstance().save(cacheEntry);
            }
        }
    }

    /**
     * Une publicité du réseau commence à s'afficher.
     */
    public synchronized void start(String networkName, AdFormat format, com.bribetra.sdk.config.SourceType adType) {
        this.lastLoadTimes.put(format, System.currentTimeMillis());
    }

    /**
     * @return le moment du dernier affichage dans ce format, ou 0
     */
    public synchronized long getLastLoadTime(AdFormat format) {
        Long time = this.lastLoadTimes.get(format);
        // A format never passed to start yields 0 rather than unboxing a null Long.
        return time == null ? 0 : time;
    }
}
