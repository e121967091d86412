/*
 * Fetches a waterfall for one ad format through a ConfigRequest and passes the result to a
 * Listener. load() starts a request under a lock and wires in four callback objects. Those
 * callbacks clear the current session, record lastError, store the waterfall or config, and notify
 * the listener. State shared with the callbacks lives in PlacementState: the retry counter, a
 * per-placement response store and a config store. When a non-forced request has retried
 * maxAttempts times, onRetry stops waiting on the network and builds a waterfall from stored data
 * instead. setListener should come before load, since the success and transport-failure callbacks
 * call the listener without a null check.
 */
package com.bribetra.sdk.ad.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.error.load.ForbiddenError;
import com.bribetra.sdk.error.load.NotFoundException;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.request.ConfigRequest;
import com.bribetra.sdk.request.HttpRequest;

import java.util.Iterator;

public final class AdRequestManager implements WaterfallFetcher {
    /**
     * Default factory used by the public constructor. The private constructor accepts any
     * SessionFactory, and every load() builds its request through this indirection.
     */
    private static SessionFactory defaultSessionFactory = new SessionFactory(){
        @Override
        public final ConfigRequest create() {
            return new ConfigRequest();
        }
    };

    private SessionFactory sessionFactory;
    private AdFormat placementType;
    private MediationRegistry mediationRegistry;
    private CacheManager cacheManager;
    private Listener listener;
    /**
     * The request in flight, or null once a result, a failure or reset() has cleared it; isLoading
     * and load both read it.
     */
    private ConfigRequest session = null;
    /**
     * Guards load() only; the callbacks and reset() change session without taking it.
     */
    private Object lock = new Object();
    /**
     * Set by the failure callbacks and cleared by a successful result or by reset(); hasError() is
     * true exactly when this is non-null.
     */
    private AdError lastError = null;
    private AdRequest adSpec;
    private PlacementState state;
    private PlacementCache cache;

    public AdRequestManager(AdFormat adFormat, CacheManager cacheManager, PlacementState placementState, PlacementCache placementCache, MediationRegistry mediationRegistry) {
        this(adFormat, defaultSessionFactory, cacheManager, placementState, placementCache, mediationRegistry);
    }

    private AdRequestManager(AdFormat adFormat, SessionFactory sessionFactory, CacheManager cacheManager, PlacementState placementState, PlacementCache placementCache, MediationRegistry mediationRegistry) {
        this.placementType = adFormat;
        this.cacheManager = cacheManager;
        this.mediationRegistry = mediationRegistry;
        this.state = placementState;
        this.cache = placementCache;
        this.sessionFactory = sessionFactory;
    }

    /**
     * Strips the response, config and error listeners from the outgoing request before replacing
     * it, so the old request no longer holds this manager's callbacks; passing null just detaches.
     */
    private void setSession(ConfigRequest configRequest) {
        if (this.session != null) {
            this.session.responseListener = null;
            this.session.configListener = null;
            this.session.errorListener = null;
        }
        this.session = configRequest;
    }

    @Override
    public final void reset() {
        ConfigRequest configRequest = this.session;
        if (configRequest != null) {
            synchronized (configRequest) {
                if (!configRequest.cancelled) {
                    configRequest.cancelled = true;
                }
            }
        }
        this.state.attemptCount = 0;
        setSession(null);
        this.lastError = null;
    }

    @Override
    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void setAdSpec(AdRequest adRequest) {
        this.adSpec = adRequest;
    }

    @Override
    public final boolean load(final boolean allowCache, String token) {
        boolean started;
        synchronized (this.lock) {
            ConfigRequest configRequest = this.session;
            if (configRequest == null || configRequest.isFinished() || configRequest.getRetryCount() >= 4) {
                started = true;
            } else {
                started = false;
            }
            if (!started) {
                StringBuilder sb = new StringBuilder(NativeBridge.spu(""));
                sb.append(this.placementType.key);
                sb.append(NativeBridge.spu(""));
                started = false;
            } else {
                StringBuilder sb2 = new StringBuilder(NativeBridge.spu(""));
                sb2.append(this.placementType.key);
                // Cancels and detaches any previous request and zeroes attemptCount before the new
                // one is configured.
                reset();
                ConfigRequest request = this.sessionFactory.create();
                request.placement = this.placementType;
                request.adRequest = this.adSpec;
                // The allowCache argument is stored in forced. onRetry checks it to decide whether
                // stored data may stand in for the network, and onFailed passes it to onError.
                request.forced = allowCache;
                request.appKey = token;
                request.extraParams = this.mediationRegistry.adapterVersions;
                // Only cached entries of this format that carry an adapter id are sent.
                request.locations = this.cache.getAvailable(this.placementType);
                request.responseListener = this.sessionEventListener;
                request.configListener = this.configListener;
                request.errorListener = this.sessionCallbacks;
                request.setOnFailedListener(this.sessionOpenListener);
                int maxRetries;
                // Interstitial requests may retry up to 10 times, every other format 3 times.
                switch (this.placementType) {
                    case INTERSTITIAL:
                        maxRetries = 10;
                        break;
                    default:
                        maxRetries = 3;
                        break;
                }
                request.setMaxRetries(maxRetries);
                request.send();
                setSession(request);
                started = true;
            }
        }
        return started;
    }

    @Override
    public final boolean hasError() {
        return this.lastError != null;
    }

    @Override
    public final AdError getLastError() {
        return this.lastError;
    }

    @Override
    public final boolean isLoading() {
        ConfigRequest configRequest = this.session;
        return configRequest != null && !configRequest.isFinished();
    }

    /**
     * Transport failure: drops the session, records a NotFoundException as lastError and reports
     * it together with the request's forced flag.
     */
    private final HttpRequest.OnFailedListener sessionOpenListener = new HttpRequest.OnFailedListener() {
        @Override
        public final void onFailed(HttpRequest httpRequest) {
            AdRequestManager.this.setSession(null);
            NotFoundException notFound = new NotFoundException();
            AdRequestManager.this.lastError = notFound;
            AdRequestManager.this.listener.onError(((ConfigRequest) httpRequest).forced, notFound);
        }
    };

    /**
     * Success: clears the error and session, then stores the waterfall under the current adSpec so
     * onRetry can reuse it later. Only after that does it notify the listener.
     */
    private final ConfigRequest.ResultListener sessionEventListener = new ConfigRequest.ResultListener() {
        @Override
        public final void onResult(Waterfall waterfall) {
            AdRequestManager.this.lastError = null;
            AdRequestManager.this.setSession(null);
            AdRequestManager.this.state.storage.write(AdRequestManager.this.adSpec, waterfall);
            AdRequestManager.this.listener.onWaterfall(waterfall);
        }
    };

    /**
     * Saves each config the request delivers in the placement's config store before handing it to
     * the cache manager; onRetry also calls this with its fallback config.
     */
    private final ConfigRequest.ConfigListener configListener = new ConfigRequest.ConfigListener() {
        @Override
        public final void onConfig(SdkConfig sdkConfig) {
            AdRequestManager.this.state.configStorage.save(sdkConfig);
            AdRequestManager.this.cacheManager.updateIfNewer(sdkConfig);
        }
    };

    /**
     * Server-side outcomes. onForbidden and onMessage record and report an error without calling
     * the listener, so callers learn of them through hasError and getLastError.
     */
    private final ConfigRequest.FailureListener sessionCallbacks = new ConfigRequest.FailureListener() {
        @Override
        public final void onForbidden() {
            AdRequestManager.this.setSession(null);
            ForbiddenError forbiddenError = new ForbiddenError();
            forbiddenError.report();
            AdRequestManager.this.lastError = forbiddenError;
        }

        @Override
        public final void onRetry(ConfigRequest configRequest) {
            // Counts each retry in the shared PlacementState. With maxAttempts at 3, retries 1 and
            // 2 of a non-forced request do nothing further here, while retry 3 resets the manager
            // and serves stored data.
            PlacementState placementState = AdRequestManager.this.state;
            placementState.attemptCount++;
            if (!configRequest.forced.booleanValue() && placementState.attemptCount >= placementState.maxAttempts) {
                // reset() cancels the request and sets attemptCount back to 0, so later retries
                // start counting afresh.
                AdRequestManager.this.reset();
                AdRequest adRequest = AdRequestManager.this.adSpec;
                ConfigRequest.ConfigListener configListener = AdRequestManager.this.configListener;
                Listener listener = AdRequestManager.this.listener;
                // Config fallback order is a valid entry from the cache manager, then the saved
                // config, then built-in defaults. Only a config that did not come from the cache
                // manager is marked forced and pushed through configListener.
                SdkConfig config = placementState.cacheManager.getValidEntry(false, false);
                if (config == null) {
                    config = placementState.configStorage.load();
                    if (config == null) {
                        config = PlacementState.createDefaultConfig();
                    }
                    config.forced = true;
                    if (configListener != null) {
                        configListener.onConfig(config);
                    }
                }
                // Waterfall fallback: the last one stored for this adSpec by onResult. Otherwise a
                // new one is built for this placement, with count 300 and a single entry stamped
                // with the current time.
                Waterfall waterfall = placementState.storage.read(adRequest);
                if (waterfall == null) {
                    waterfall = new Waterfall();
                    waterfall.format = placementState.placement;
                    waterfall.count = 300;
                    waterfall.disabled = false;
                    WaterfallEntry waterfallEntry = new WaterfallEntry();
                    waterfallEntry.networkName = NativeBridge.spu("");
                    waterfallEntry.loadedAt = System.currentTimeMillis();
                    waterfall.entries.add(waterfallEntry);
                }
                // Whatever its source, the waterfall is marked complete and restamped with the
                // current time before filtering.
                waterfall.complete = true;
                waterfall.timestamp = System.currentTimeMillis();
                // Removes entries whose name equals the NativeBridge string, or for which the
                // chosen config has no source; the listener may therefore receive a waterfall with
                // no entries.
                Iterator<WaterfallEntry> it = waterfall.entries.iterator();
                while (it.hasNext()) {
                    WaterfallEntry next = it.next();
                    if (NativeBridge.spu("").equals(next.networkName)) {
                        it.remove();
                    } else if (config.getSourceByName(next.networkName) == null) {
                        it.remove();
                    }
                }
                if (listener != null) {
                    listener.onWaterfall(waterfall);
                }
            }
        }

        @Override
        public final void onMessage(String message) {
            AdRequestManager.this.setSession(null);
            AdError adError = new AdError(message);
            adError.report();
            AdRequestManager.this.lastError = adError;
        }
    };
}
