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

public final class AdRequestManager implements MediationTimer {
    private static SessionFactory defaultSessionFactory = new SessionFactory(){
        @Override
        public final ConfigRequest create() {
            return new ConfigRequest();
        }
    };

    private SessionFactory sessionFactory;
    private AdFormat placementType;
    private MediationRegistry mediationRegistry;
    private CacheManager adManager;
    private Listener listener;
    private ConfigRequest session = null;
    private Object lock = new Object();
    private AdError currentRequest = null;
    private AdRequest adSpec;
    private PlacementState state;
    private PlacementCache cache;

    public AdRequestManager(AdFormat adFormat, CacheManager cacheManager, PlacementState placementState, PlacementCache placementCache, MediationRegistry mediationRegistry) {
        this(adFormat, defaultSessionFactory, cacheManager, placementState, placementCache, mediationRegistry);
    }

    private AdRequestManager(AdFormat adFormat, SessionFactory sessionFactory, CacheManager cacheManager, PlacementState placementState, PlacementCache placementCache, MediationRegistry mediationRegistry) {
        this.placementType = adFormat;
        this.adManager = cacheManager;
        this.mediationRegistry = mediationRegistry;
        this.state = placementState;
        this.cache = placementCache;
        this.sessionFactory = sessionFactory;
    }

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
        this.currentRequest = null;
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
                reset();
                ConfigRequest create = this.sessionFactory.create();
                create.placement = this.placementType;
                create.adRequest = this.adSpec;
                create.forced = allowCache;
                create.appKey = token;
                create.extraParams = this.mediationRegistry.adapterVersions;
                create.locations = this.cache.getAvailable(this.placementType);
                create.responseListener = this.sessionEventListener;
                create.configListener = this.adLoadListener;
                create.errorListener = this.sessionCallbacks;
                create.setOnFailedListener(this.sessionOpenListener);
                int maxRetries;
                switch (this.placementType) {
                    case INTERSTITIAL:
                        maxRetries = 10;
                        break;
                    default:
                        maxRetries = 3;
                        break;
                }
                create.setMaxRetries(maxRetries);
                create.send();
                setSession(create);
                started = true;
            }
        }
        return started;
    }

    @Override
    public final boolean hasRequest() {
        return this.currentRequest != null;
    }

    @Override
    public final AdError getCurrentRequest() {
        return this.currentRequest;
    }

    @Override
    public final boolean isLoading() {
        ConfigRequest configRequest = this.session;
        return configRequest != null && !configRequest.isFinished();
    }

    private final HttpRequest.OnFailedListener sessionOpenListener = new HttpRequest.OnFailedListener() {
        @Override
        public final void onFailed(HttpRequest httpRequest) {
            AdRequestManager.this.setSession(null);
            NotFoundException notFound = new NotFoundException();
            AdRequestManager.this.currentRequest = notFound;
            AdRequestManager.this.listener.onError(((ConfigRequest) httpRequest).forced, notFound);
        }
    };

    private final ConfigRequest.ResultListener sessionEventListener = new ConfigRequest.ResultListener() {
        @Override
        public final void onResult(Waterfall waterfall) {
            AdRequestManager.this.currentRequest = null;
            AdRequestManager.this.setSession(null);
            PlacementState openSession = AdRequestManager.this.state;
            openSession.storage.write(AdRequestManager.this.adSpec, waterfall);
            AdRequestManager.this.listener.onWaterfall(waterfall);
        }
    };

    private final ConfigRequest.ConfigListener adLoadListener = new ConfigRequest.ConfigListener() {
        @Override
        public final void onConfig(SdkConfig sdkConfig) {
            AdRequestManager.this.state.loader.save(sdkConfig);
            AdRequestManager.this.adManager.updateIfNewer(sdkConfig);
        }
    };

    private final ConfigRequest.FailureListener sessionCallbacks = new ConfigRequest.FailureListener() {
        @Override
        public final void onForbidden() {
            AdRequestManager.this.setSession(null);
            ForbiddenError forbiddenError = new ForbiddenError();
            forbiddenError.report();
            AdRequestManager.this.currentRequest = forbiddenError;
        }

        @Override
        public final void onRetry(ConfigRequest configRequest) {
            PlacementState openSession = AdRequestManager.this.state;
            openSession.attemptCount++;
            if (!configRequest.forced.booleanValue() && openSession.attemptCount >= openSession.maxAttempts) {
                AdRequestManager.this.reset();
                PlacementState openSession2 = AdRequestManager.this.state;
                AdRequest adRequest = AdRequestManager.this.adSpec;
                ConfigRequest.ConfigListener configListener = AdRequestManager.this.adLoadListener;
                Listener listener = AdRequestManager.this.listener;
                Object[] logArgs = new Object[1];
                logArgs[0] = openSession2.maxAttempts;
                SdkConfig createDefaultConfig = openSession2.adManager.getValidEntry(false, false);
                if (createDefaultConfig == null) {
                    createDefaultConfig = openSession2.loader.load();
                    if (createDefaultConfig == null) {
                        createDefaultConfig = PlacementState.createDefaultConfig();
                    }
                    createDefaultConfig.forced = true;
                    if (configListener != null) {
                        configListener.onConfig(createDefaultConfig);
                    }
                }
                Waterfall read = openSession2.storage.read(adRequest);
                if (read == null) {
                    read = new Waterfall();
                    read.format = openSession2.placement;
                    read.count = 300;
                    read.disabled = false;
                    WaterfallEntry waterfallEntry = new WaterfallEntry();
                    waterfallEntry.networkName = NativeBridge.spu("");
                    waterfallEntry.loadedAt = System.currentTimeMillis();
                    read.entries.add(waterfallEntry);
                }
                read.complete = true;
                read.timestamp = System.currentTimeMillis();
                Iterator<WaterfallEntry> it = read.entries.iterator();
                while (it.hasNext()) {
                    WaterfallEntry next = it.next();
                    if (NativeBridge.spu("").equals(next.networkName)) {
                        it.remove();
                    } else if (createDefaultConfig.getSourceByName(next.networkName) == null) {
                        it.remove();
                    }
                }
                if (listener != null) {
                    listener.onWaterfall(read);
                }
            }
        }

        @Override
        public final void onMessage(String message) {
            AdRequestManager.this.setSession(null);
            AdError adError = new AdError(message);
            adError.report();
            AdRequestManager.this.currentRequest = adError;
        }
    };
}
