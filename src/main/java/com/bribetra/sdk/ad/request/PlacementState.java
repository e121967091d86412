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
    CacheManager adManager;
    ResponseCache storage;
    int attemptCount = 0;
    CacheStorage loader = null;
    int maxAttempts;
    AdFormat placement;

    public PlacementState(AdFormat placementType, CacheManager cacheManager) {
        this(placementType, cacheManager, new CacheStorageImpl(NativeBridge.spu("")), new AdResponseStore(placementType, NativeBridge.spu("")));
    }

    private PlacementState(AdFormat placementType, CacheManager cacheManager, CacheStorage cacheStorage, ResponseCache responseCache) {
        this.storage = null;
        this.placement = placementType;
        this.maxAttempts = 3;
        this.adManager = cacheManager;
        this.storage = responseCache;
        this.loader = cacheStorage;
    }

    final static SdkConfig createDefaultConfig() {
        SdkConfig sdkConfig1 = new SdkConfig();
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
            sdkConfig1.sourcesByName.put(NativeBridge.spu(""), sourceJson);
            sdkConfig1.configId = System.currentTimeMillis();
            sdkConfig1.version = NativeBridge.spu("");
            sdkConfig1.format = 200;
            sdkConfig1.mediaFlags = 0;
            sdkConfig1.maxDownloadThreads = 1;
            sdkConfig1.maxSize = 2;
            sdkConfig1.defaultCount = 3;
            sdkConfig1.limitsByType.put(AdFormat.INTERSTITIAL, 3);
            sdkConfig1.limitsByType.put(AdFormat.BANNER, 1);
            sdkConfig1.limitsByType.put(AdFormat.REWARDED, 3);
            sdkConfig1.limitsByType.put(AdFormat.NATIVE, 3);
            sdkConfig1.lastFetch = 7000L;
            sdkConfig1.primarySources = Collections.emptyList();
            sdkConfig1.fallbackSources = Arrays.asList(SourceType.DEFAULT);
            sdkConfig1.cacheDuration = 60000L;
            sdkConfig1.requestTimeout = 60000L;
            sdkConfig1.refreshInterval = 30000L;
            sdkConfig1.maxAge = 300000L;
            sdkConfig1.staleAge = 1000L;
            sdkConfig1.loadTimeout = 1000L;
            sdkConfig1.connectTimeout = 3000L;
            sdkConfig1.readTimeout = 10000L;
            sdkConfig1.maxWaitTime = -1L;
            sdkConfig1.typeAEnabled = true;
            sdkConfig1.typeBEnabled = true;
            sdkConfig1.debugEnabled = true;
            sdkConfig1.sessionTimeout = -1L;
            sdkConfig1.debugEnabled = false;
            sdkConfig1.strictModeEnabled = false;
            sdkConfig1.retryLimit = 1;
            sdkConfig1.maxAttempts = 3;
            sdkConfig1.connectionRetries = 3;
            sdkConfig1.adTypeIds = Arrays.asList(1, 4, 7);
            sdkConfig1.batchSize = 5;
            sdkConfig1.blockedApps = new ArrayList<>();
            sdkConfig1.allowedHosts = new ArrayList<>();
            sdkConfig1.trustedHosts = new ArrayList<>();
            sdkConfig1.expiryTime = 3000L;
            sdkConfig1.minVersion = 3000;
            sdkConfig1.maxVersion = 15000;
            sdkConfig1.pollInterval = 10;
            sdkConfig1.minSdkLevel = 1000;
            sdkConfig1.maxSdkLevel = 4000;
            sdkConfig1.priority = 1;
        } catch (JSONException e) {
            // the values set before the failure are kept
        } catch (RuntimeException e) {
            // the values set before the failure are kept
        }
        return sdkConfig1;
    }
}
