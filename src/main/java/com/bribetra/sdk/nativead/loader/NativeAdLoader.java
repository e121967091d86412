/*
 * Loads native ads for a placement on top of the AdLoader base. createMediator builds a
 * PacedLoadManager with this loader as its listener, and attachMediation hands maxAds to every
 * MediationAdapter. loadAds then walks the loaded waterfall in order, keeps up to maxAds wrappers,
 * destroys the surplus and releases every adapter that contributed nothing. Clicks arrive through
 * nativeAdListener, which notifies the dispatcher's listener and the ad's own listener, then calls
 * adapterHandler. Because isAdAvailable returns false, every load goes back through the waterfall
 * instead of reusing an earlier result.
 */
package com.bribetra.sdk.nativead.loader;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.ad.request.AdLoader;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.WaterfallFetcher;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.loading.Mediator;
import com.bribetra.sdk.loading.PacedLoadManager;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.exception.request.NoFillException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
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
    /**
     * Kept only for getContext; adapters are created from the application context of whatever
     * context createAdapter receives.
     */
    private Context context;
    /**
     * Caps the list returned by loadAds and is also the count each adapter is asked for in
     * attachMediation.
     */
    private int maxAds;

    public NativeAdLoader(
            Context context,
            CacheManager cacheManager,
            EventReporter eventReporter,
            AdListener adListener,
            MediationRegistry mediationRegistry,
            ResponseCache responseCache,
            WaterfallFetcher mediationTimer,
            SharedLimiter settingsStore,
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
    protected MediationAd createAdapter(boolean isPrefetch, AdNetworkProvider provider, Context forContext) {
        // Passing the application context means the adapter never holds on to forContext itself.
        return provider.createNativeAdapter(forContext.getApplicationContext());
    }

    /**
     * Releases the MediationAdapter instances which are *not* currently used in composition of ads
     * resulting from the last fetch.
     *
     * @param waterfall Waterfall used to fetch ads
     * @param used      MediationAdapter instances used as composition of ads
     */
    private void releaseUnusedMediations(final Waterfall waterfall, final Set<MediationAd> used) {
        // An adapter counts as used if even one of its ads was kept, so an entry is released only
        // when none of its ads made it into the result.
        for (WaterfallEntry entry : waterfall.entries) {
            if (!used.contains(entry.ad)) {
                this.releaseAdapter(entry.ad);
            }
        }
    }

    /**
     * Fills ads, using the waterfall found with {@link AdLoader#getWaterfall()}, until the maximum
     * number of ads is reached. Surplus ads are destroyed.
     *
     * @param isPrefetch If the waterfall must be reported and a summary logged
     * @return List of ad ready to be shown, associated with their MediationAdapter
     */
    public List<NativeAdWrapper> loadAds(final boolean isPrefetch) throws AdError {
        // The waterfall's entries are visited in their stored order, so earlier entries fill the
        // list first.
        final Waterfall waterfallEnrichedWithECPM = this.getWaterfall();
        List<NativeAdWrapper> ads = new ArrayList<>();
        Set<MediationAd> usedMediations = new HashSet<>();

        Iterator<WaterfallEntry> iterator = waterfallEnrichedWithECPM.entries.iterator();
        // Example with maxAds 3 and adapters returning 2 then 2 ads: the first adapter's two are
        // kept, the second gives one more and its last ad is destroyed, and any third entry is
        // never read but is released below.
        while (ads.size() < this.maxAds && iterator.hasNext()) {
            WaterfallEntry entry = iterator.next();

            // A failure in one entry is logged and reported, and the loop moves on to the next
            // entry, so one broken network does not empty the result.
            try {
                // Load ads with the mediation SDK
                MediationAdapter adapter = (MediationAdapter) entry.ad;
                // set listeners
                adapter.setClickListener(this.nativeAdListener);
                // Fetch
                List<NativeAdWrapper> adapterAds = adapter.getAds();

                // Centralize ads
                for (int i = 0; i < adapterAds.size(); i++) {
                    NativeAdWrapper ad = adapterAds.get(i);
                    // The cap is checked per ad because a single adapter may return more ads than
                    // the slots left.
                    if (ads.size() < this.maxAds) {
                        // The loader is set as the ad's binder.
                        ad.binder = this;
                        // Each kept ad's hidden flag copies the waterfall's complete flag.
                        ad.hidden = waterfallEnrichedWithECPM.complete;
                        ads.add(ad);
                        usedMediations.add(adapter);
                    } else {
                        // Surplus ads are destroyed here because they are not returned, and no
                        // other code in this method holds them.
                        ad.destroy();
                    }
                }

            } catch (Throwable e) {
                Logger.error(NativeBridge.spu(""), entry.networkName, e);
                ErrorReportingHelper.report(NativeBridge.spu(""), entry.networkName, AdFormat.NATIVE, null, e);
            }
        }

        // Waterfall reporting and the summary log happen only for prefetch loads.
        if (isPrefetch) {
            // Report the waterfall
            this.adRequestLogger.reportLoadSuccess(SourceType.PRIMARY, waterfallEnrichedWithECPM);
        }

        // Send ad summary to logs, if at least one ad has been fetched
        if (ads.size() > 0 && isPrefetch) {
            Logger.info(new MediationSummary(ads).summarize());
        }

        // Release unused mediations
        this.releaseUnusedMediations(waterfallEnrichedWithECPM, usedMediations);

        return ads;
    }

    @Override
    public com.bribetra.sdk.model.waterfall.AdRequest getAdRequest() {
        // Native loads supply no AdRequest, so callers of this override receive null.
        return null;
    }

    @Override
    protected void releaseMediation(final MediationAd mediation) {
        // Set mediationAd listeners to null
        if (mediation instanceof MediationAdapter) {
            ((MediationAdapter) mediation).setClickListener(null);
        }
    }

    @Override
    protected Mediator createMediator(Waterfall waterfall, final SdkConfig sdkConfig) {
        // The mediator is built from the config's maxSize, its native-specific limit and
        // lastFetch, and reports back to this loader as its listener.
        Mediator mediator = new PacedLoadManager(waterfall, this.loaderFactory.create(), this, this.settingsStore, sdkConfig.maxSize, sdkConfig.getLimitForType(AdFormat.NATIVE), sdkConfig.lastFetch);
        mediator.setListener(this);
        return mediator;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Handles click events of mediation ads.
     */
    private NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(final NativeAd ad) {
            try {
                // The cast assumes adListener is a NativeEventDispatcher; if it is not, the
                // exception lands in the catch below and is logged and reported.
                final NativeEventDispatcher dispatcher = (NativeEventDispatcher) NativeAdLoader.this.adListener;
                NativeAdWrapper wrapper = (NativeAdWrapper) ad;

                // Notify the dispatcher's listener
                ListenerNotifier.dispatch(dispatcher.listener, new ListenerCallback() {
                    @Override
                    public void invoke(Object listener) {
                        ((NativeAdListener) listener).onAdClicked(ad);
                    }
                });

                // Notify the ad's own listener, unless disabled
                ListenerNotifier.dispatch(NativeBridge.spu(""),
                        wrapper.listenerDisabled ? null : wrapper.eventListener, new ListenerCallback() {
                    @Override
                    public void invoke(Object listener) {
                        ((NativeAdListener) listener).onAdClicked(ad);
                    }
                });

                // After both notifications, the adapter handler is told about the wrapper's owner
                // with false.
                NativeAdLoader.this.adapterHandler.onAdapterReady(wrapper.owner, false);
            } catch (Throwable e) {
                Logger.error(NativeBridge.spu(""), e);
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, null, e);
            }
        }
    };

    @Override
    public void onLoadFinished(Waterfall waterfall) {
        // Base handling runs first, then both a success and a failure report go out for the
        // primary source before a NoFillException is sent to the dispatcher through onShowFailed.
        super.onLoadFinished(waterfall);
        this.adRequestLogger.reportLoadSuccess(SourceType.PRIMARY, waterfall);
        this.adRequestLogger.reportLoadFailure(SourceType.PRIMARY, waterfall);

        ((NativeEventDispatcher) NativeAdLoader.this.adListener).onShowFailed(false, new NoFillException());
    }

    @Override
    protected void reloadAds() {
        // A reload starts a fresh fetch through waterfallFetcher, passing false and null.
        this.waterfallFetcher.load(false, null);
    }

    @Override
    protected SourceType getLoadStrategy() {
        // Native ads report the secondary source type as their load strategy.
        return SourceType.SECONDARY;
    }

    /**
     * Hands the number of ads to fetch on to the mediation.
     */
    @Override
    protected void attachMediation(MediationAd mediation) {
        if (mediation instanceof MediationAdapter) {
            ((MediationAdapter) mediation).setAdCount(this.maxAds);
        }
    }

    /**
     * A load asked for during another one joins it.
     */
    @Override
    protected void failNotReady() {
    }

    /**
     * Ads are fetched anew for each load.
     */
    @Override
    protected boolean isAdAvailable(Waterfall waterfall) {
        return false;
    }

    @Override
    protected boolean loadWithFallback(Waterfall waterfall, SdkConfig sdkConfig) {
        // Loading goes straight to tryLoad.
        return this.tryLoad(waterfall, sdkConfig);
    }

    /**
     * No mediation of the waterfall can be loaded.
     */
    @Override
    protected void onLoadAborted() {
        // The failure reaches the listener as a NoFillException, with false as the first argument.
        this.adListener.onFetchFailed(false, new NoFillException());
    }

    @Override
    protected void onLoadCancelled() {
    }

    @Override
    protected void onReset() {
    }
}
