package com.bribetra.sdk.nativead.loader;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.core.loader.AdLoader;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.MediationTimer;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.core.loader.mediator.LoadingConfig;
import com.bribetra.sdk.loading.Mediator;
import com.bribetra.sdk.core.loader.mediator.MediatorImpl;
import com.bribetra.sdk.loading.SettingsStore;
import com.bribetra.sdk.error.ad.AdError;
import com.bribetra.sdk.error.ad.AdErrorEmpty;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.model.config.AdRequest;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.AdSpec;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.callback.ListenerCallback;
import com.bribetra.sdk.util.diagnostics.MediationSummary;
import com.bribetra.sdk.util.event.EventReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class NativeAdLoader
        extends AdLoader {
    private Context context;
    private int maxAds;

    public NativeAdLoader(
            Context context,
            CacheManager cacheManager,
            EventReporter eventReporter,
            AdListener adListener,
            MediationRegistry mediationRegistry,
            ResponseCache responseCache,
            MediationTimer mediationTimer,
            SettingsStore settingsStore,
            LoaderFactory factory,
            PlacementCache placementCache,
            MediationMonitor mediationMonitor,
            int maxAds
    ) {
        super(cacheManager, eventReporter, adListener, mediationRegistry, responseCache, mediationTimer, settingsStore, factory, placementCache, mediationMonitor);
        this.context = context;
        this.maxAds = maxAds;
    }

    @Override
    public AdFormat getFormat() {
        return AdFormat.NATIVE;
    }

    @Override
    protected MediationAd createMediation(boolean isPrefetch, AdNetworkProvider provider, Context forContext) {
        return provider.createNativeMediation(forContext.getApplicationContext());
    }

    /**
     * Releases the MediationAdapter instances which are *not* currently used in composition of ads
     * resulting from the last fetch.
     *
     * @param waterfall Waterfall used to fetch ads
     * @param used      MediationAdapter instances used as composition of ads
     */
    private void releaseUnusedMediations(final Waterfall waterfall, final Set<MediationAd> used) {
        for (WaterfallEntry entry : waterfall.entries) {
            if (!used.contains(entry.config)) {
                this.disposeMediation(entry.config);
            }
        }
    }

    /**
     * Fills ads, using the waterfall found with {@link AdLoader#getWaterfall()}, until the maximum
     * number of ads is reached. Surplus ads are destroyed.
     *
     * @param isPrefetch If the waterfall must be stored in the placement cache and a summary logged
     * @return List of ad ready to be shown, associated with their MediationAdapter
     */
    public List<NativeAdWrapper> loadAds(final boolean isPrefetch) throws AdError {
        final Waterfall waterfallEnrichedWithECPM = this.getWaterfall();
        List<NativeAdWrapper> ads = new ArrayList<>();
        Set<MediationAd> usedMediations = new HashSet<>();

        Iterator<WaterfallEntry> iterator = waterfallEnrichedWithECPM.entries.iterator();
        while (ads.size() < this.maxAds && iterator.hasNext()) {
            WaterfallEntry entry = iterator.next();

            try {
                // Load ads with the mediation SDK
                MediationAdapter adapter = (MediationAdapter) entry.config;
                // set listeners
                adapter.setListener(this.adListener);
                // Fetch
                List<NativeAdWrapper> _ads = adapter.fetchAds();

                // Centralize ads
                for (int i = 0; i < _ads.size(); i++) {
                    NativeAdWrapper ad = _ads.get(i);
                    if (ads.size() < this.maxAds) {
                        ad.binder = this;
                        ad.hidden = waterfallEnrichedWithECPM.complete;
                        ads.add(ad);
                        usedMediations.add(adapter);
                    } else {
                        ad.destroy();
                    }
                }

            } catch (Throwable e) {
                Logger.error(NativeBridge.spu(""), entry.networkName, e);
                ErrorReportingHelper.report(NativeBridge.spu(""), entry.networkName, AdFormat.NATIVE, null, e);
            }
        }

        if (isPrefetch) {
            // Store the waterfall in placement cache
            this.placementCache.put(AdRequest.PRIMARY, waterfallEnrichedWithECPM);
        }

        // Send ad summary to logs, if at least one ad has been fetched
        if (ads.size() > 0 && isPrefetch) {
            Logger.log(new MediationSummary(ads).summarize());
        }

        // Release unused mediations
        this.releaseUnusedMediations(waterfallEnrichedWithECPM, usedMediations);

        return ads;
    }

    @Override
    public AdSpec getAdSpec() {
        return null;
    }

    @Override
    protected void releaseMediation(final MediationAd mediation) {
        // Set mediationAd listeners to null
        if (mediation instanceof MediationAdapter) {
            ((MediationAdapter) mediation).setListener((NativeAdListener) null);
        }
    }

    @Override
    protected Mediator createAdapter(Waterfall waterfall, final SdkConfig sdkConfig) {
        Mediator mediator = new MediatorImpl(waterfall, this.maxAds, new LoadingConfig(AdFormat.NATIVE, null), this, sdkConfig.maxSize, sdkConfig.getConnectTimeout(AdFormat.NATIVE), sdkConfig.lastFetch);
        mediator.setListener(this);
        return mediator;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Handles loaded events of mediation ads.
     */
    private NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(final NativeAd ad) {
            try {
                final NativeEventDispatcher dispatcher = (NativeEventDispatcher) NativeAdLoader.this.eventDispatcher;
                NativeAdWrapper wrapper = (NativeAdWrapper) ad;

                // Notify the dispatcher's listener
                ListenerNotifier.notifyListener(dispatcher.listener, new ListenerCallback() {
                    @Override
                    public void call(Object listener) {
                        ((NativeAdListener) listener).onAdLoaded(ad);
                    }
                });

                // Notify the ad's own listener, unless disabled
                ListenerNotifier.notifyListeners(NativeBridge.spu(""),
                        wrapper.listenerDisabled ? null : wrapper.eventListener, new ListenerCallback() {
                    @Override
                    public void call(Object listener) {
                        ((NativeAdListener) listener).onAdLoaded(ad);
                    }
                });

                NativeAdLoader.this.notifier.notifyLoaded(((NativeAdWrapper) ad).owner, false);
            } catch (Throwable e) {
                Logger.error(NativeBridge.spu(""), e);
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, null, e);
            }
        }
    };

    @Override
    public void onRequestSuccess(Waterfall waterfall) {
        super.onRequestSuccess(waterfall);
        this.placementCache.put(AdRequest.PRIMARY, waterfall);
        this.placementCache.save(AdRequest.PRIMARY, waterfall);

        ((NativeEventDispatcher) NativeAdLoader.this.eventDispatcher).dispatchClick(false, new AdErrorEmpty());
    }

    @Override
    protected void reloadAds() {
        this.mediator.load(false, null);
    }

    @Override
    protected AdRequest getType() {
        return AdRequest.SECONDARY;
    }

    @Override
    protected void onReset() {
    }
}
