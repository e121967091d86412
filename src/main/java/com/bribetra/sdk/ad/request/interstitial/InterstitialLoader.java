/*
 * Loads interstitial ads through the shared mediation loader and passes interstitial network
 * callbacks on to the app. The base loader drives the load, and these overrides supply the format,
 * the two source types, the exceptions thrown when the ad is not ready or a load comes too soon,
 * and an extra minimum-interval check. Adapters come from the network provider, and this loader
 * registers itself as their interstitial listener. The callbacks notify user listeners and then
 * internal ones, and clear the displayed adapter on a show failure or a close. They catch
 * throwables, logging and reporting them rather than letting them reach the network adapter.
 */
package com.bribetra.sdk.ad.request.interstitial;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.ad.request.BaseMediationLoader;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.WaterfallFetcher;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.exception.request.SettingsException;
import com.bribetra.sdk.common.error.AdErrorWrapper;
import com.bribetra.sdk.settings.lists.ValueSettings;
import com.bribetra.sdk.events.ListEvents;
import com.bribetra.sdk.events.PlainEvents;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.event.EventReporter;

public final class InterstitialLoader extends BaseMediationLoader implements InterstitialListener {
    public InterstitialLoader(CacheManager cacheManager, EventReporter eventReporter, AdListener adListener, MediationRegistry mediationRegistry, ResponseCache responseCache, WaterfallFetcher waterfallFetcher, SharedLimiter settingsStore, LoaderFactory loaderFactory, PlacementCache placementCache, MediationMonitor mediationMonitor) {
        super(cacheManager, eventReporter, adListener, mediationRegistry, responseCache, waterfallFetcher, settingsStore, loaderFactory, placementCache, mediationMonitor);
    }

    @Override
    public final AdRequest getAdRequest() {
        return null;
    }

    @Override
    protected final com.bribetra.sdk.config.SourceType getNetworkConfig() {
        return com.bribetra.sdk.config.SourceType.PRIMARY;
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    protected final com.bribetra.sdk.config.SourceType getLoadStrategy() {
        return com.bribetra.sdk.config.SourceType.SECONDARY;
    }

    @Override
    protected final void failNotReady() throws ListEvents {
        throw new ListEvents();
    }

    // Rejects a load while the configured minimum interval since the last interstitial load has not passed.
    @Override
    protected final void enforceLoadInterval() throws PlainEvents, SettingsException, ValueSettings {
        // The base checks run first, so their exceptions take priority over the interval check.
        super.enforceLoadInterval();
        SdkConfig config = this.configProvider.getValidEntry(true, true);
        // A missing config or a non-positive interval disables the check.
        if (config != null && config.minIntervalBetweenLoads > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long lastLoadTime = this.mediationMonitor.getLastLoadTime(AdFormat.INTERSTITIAL);
            // A last load time later than now does not block. Example: with an interval of 30000
            // ms and a last load at 100000, a load at 120000 throws because 130000 > 120000, while
            // a load at 131000 passes.
            if (lastLoadTime <= currentTimeMillis && lastLoadTime + config.minIntervalBetweenLoads > currentTimeMillis) {
                throw new SettingsException(config.minIntervalBetweenLoads);
            }
        }
    }

    @Override
    protected final void failTooSoon() throws PlainEvents {
        throw new PlainEvents();
    }

    @Override
    protected final MediationAd createAdapter(boolean autoLoad, AdNetworkProvider adNetworkProvider, Context context) {
        // The autoLoad flag is ignored here, and the context must be an Activity or the cast
        // throws ClassCastException.
        return adNetworkProvider.createInterstitialAdapter((Activity) context);
    }

    @Override
    protected final void prepareAdapter(MediationAd adapter) {
        // Adapters that are not interstitial adapters are left without a listener instead of
        // failing.
        if (adapter instanceof InterstitialAdapter) {
            ((InterstitialAdapter) adapter).setInterstitialListener(this);
        }
    }

    /**
     * Unlike prepareAdapter, this casts without checking, so the adapter is expected to be an
     * InterstitialAdapter.
     */
    @Override
    protected final void attachMediation(MediationAd adapter) {
        ((InterstitialAdapter) adapter).setInterstitialListener(this);
    }

    @Override
    public final void onAdClicked(InterstitialAdapter adapter) {
        try {
            InterstitialCallbacks callbacks = (InterstitialCallbacks) this.adListener;
            // User listeners are notified before internal listeners, and each dispatch receives
            // its own event instance.
            ListenerNotifier.dispatch(NativeBridge.decode(""),
                    callbacks.userListeners, new InterstitialCallbacks.ClickedEvent(callbacks));
            ListenerNotifier.dispatch(callbacks.internalListeners, new InterstitialCallbacks.ClickedEvent(callbacks));
            // The adapter handler is told about the adapter only after both listener groups have
            // been notified of the click.
            this.adapterHandler.onAdapterReady(adapter, false);
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.INTERSTITIAL, null, th);
        }
    }

    @Override
    public final void onAdShowFailed(InterstitialAdapter adapter, AdError adError) {
        try {
            // The order is: the tracker records the failure, the adapter is discarded, and the
            // displayed adapter is cleared. Only after that is the error delivered, so listeners
            // see the loader already reset.
            this.adapterTracker.onFailed(adapter);
            discardAdapter(adapter);
            setDisplayedAdapter(null, false);
            com.bribetra.sdk.error.common.AdError loadError = new AdErrorWrapper(adError);
            // A show failure is wrapped, logged and delivered through the onLoadError callback,
            // not through a separate show-error callback.
            loadError.log();
            ((InterstitialCallbacks) this.adListener).onLoadError(loadError);
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.INTERSTITIAL, null, th);
        }
    }

    @Override
    public final void onAdShown() {
        try {
            InterstitialCallbacks callbacks = (InterstitialCallbacks) this.adListener;
            ListenerNotifier.dispatch(NativeBridge.decode(""),
                    callbacks.userListeners, new InterstitialCallbacks.ShownEvent(callbacks));
            ListenerNotifier.dispatch(callbacks.internalListeners, new InterstitialCallbacks.ShownEvent(callbacks));
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.INTERSTITIAL, null, th);
        }
    }

    @Override
    public final void onAdapterClosed(MediationAd adapter) {
        // This super call sits outside the try block, so its exceptions propagate, while the
        // interstitial cleanup below is caught and reported.
        super.onAdapterClosed(adapter);
        try {
            setDisplayedAdapter(null, false);
            ((InterstitialCallbacks) this.adListener).notifyClosed();
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.INTERSTITIAL, null, th);
        }
    }
}
