/*
 * Holds the per-placement state that AdRequestManager and its callbacks share: the retry counter
 * and its ceiling, the stored waterfall responses, the config store and the cache manager. The
 * fields are package-private so the manager reads and changes them directly. attemptCount is
 * raised by onRetry and cleared by reset(). createDefaultConfig supplies the last-resort SdkConfig
 * when neither the cache manager nor the config store has one.
 */
package com.bribetra.sdk.ad.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.ad.request.cache.config.CacheStorage;
import com.bribetra.sdk.ad.request.cache.config.CacheStorageImpl;
import com.bribetra.sdk.ad.cache.AdResponseStore;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.waterfall.AdFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlacementState {
    CacheManager cacheManager;
    ResponseCache storage;
    /**
     * Retries counted since the last reset; onRetry compares it against maxAttempts.
     */
    int attemptCount = 0;
    CacheStorage configStorage = null;
    int maxAttempts;
    AdFormat placement;

    public PlacementState(AdFormat placementType, CacheManager cacheManager) {
        this(placementType, cacheManager, new CacheStorageImpl(NativeBridge.spu("")), new AdResponseStore(placementType, NativeBridge.spu("")));
    }

    private PlacementState(AdFormat placementType, CacheManager cacheManager, CacheStorage cacheStorage, ResponseCache responseCache) {
        this.placement = placementType;
        // A non-forced request falls back to stored data on its third counted retry.
        this.maxAttempts = 3;
        this.cacheManager = cacheManager;
        this.storage = responseCache;
        this.configStorage = cacheStorage;
    }

    /**
     * Builds the fixed SdkConfig used when no cached or saved one exists; onRetry marks it forced
     * and saves it through the config listener. It declares one source, stored as a JSON object
     * under a NativeBridge name. configId is the creation time, so two calls made at different
     * times get different ids.
     */
    final static SdkConfig createDefaultConfig() {
        SdkConfig config = new SdkConfig();
        // Neither exception escapes, so the caller always gets a config back, possibly with only
        // the fields before the failing line filled in.
        try {
            JSONObject sourceJson = new JSONObject();
            sourceJson.put(NativeBridge.spu(""), 900);
            sourceJson.put(NativeBridge.spu(""), new JSONObject());
            sourceJson.put(NativeBridge.spu(""), new JSONObject());
            sourceJson.put(NativeBridge.spu(""), true);
            sourceJson.put(NativeBridge.spu(""), 10);
            sourceJson.put(NativeBridge.spu(""), 1.0D);
            sourceJson.put(NativeBridge.spu(""), NativeBridge.spu(""));
            sourceJson.put(NativeBridge.spu(""), false);
            config.sourcesByName.put(NativeBridge.spu(""), sourceJson);
            config.configId = System.currentTimeMillis();
            config.version = NativeBridge.spu("");
            config.format = 200;
            config.mediaFlags = 0;
            config.maxDownloadThreads = 1;
            config.maxSize = 2;
            config.defaultCount = 3;
            config.limitsByType.put(AdFormat.INTERSTITIAL, 3);
            config.limitsByType.put(AdFormat.BANNER, 1);
            config.limitsByType.put(AdFormat.REWARDED, 3);
            config.limitsByType.put(AdFormat.NATIVE, 3);
            config.lastFetch = 7000L;
            config.primarySources = Collections.emptyList();
            config.fallbackSources = Arrays.asList(SourceType.DEFAULT);
            config.cacheDuration = 60000L;
            config.requestTimeout = 60000L;
            config.refreshInterval = 30000L;
            config.maxAge = 300000L;
            config.staleAge = 1000L;
            config.loadTimeout = 1000L;
            config.connectTimeout = 3000L;
            config.readTimeout = 10000L;
            config.maxWaitTime = -1L;
            config.typeAEnabled = true;
            config.typeBEnabled = true;
            config.debugEnabled = true;
            config.sessionTimeout = -1L;
            config.debugEnabled = false;
            config.strictModeEnabled = false;
            config.retryLimit = 1;
            config.maxAttempts = 3;
            config.connectionRetries = 3;
            config.adTypeIds = Arrays.asList(1, 4, 7);
            config.batchSize = 5;
            config.blockedApps = new ArrayList<>();
            config.allowedHosts = new ArrayList<>();
            config.trustedHosts = new ArrayList<>();
            config.expiryTime = 3000L;
            config.minVersion = 3000;
            config.maxVersion = 15000;
            config.pollInterval = 10;
            config.minSdkLevel = 1000;
            config.maxSdkLevel = 4000;
            config.priority = 1;
        } catch (JSONException e) {
            // the values set before the failure are kept
        } catch (RuntimeException e) {
            // the values set before the failure are kept
        }
        return config;
    }
}
