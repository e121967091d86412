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
import com.bribetra.sdk.ad.request.MediationTimer;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.loading.SettingsStore;
import com.bribetra.sdk.errors.ad.LoadError;
import com.bribetra.sdk.errors.ad.LoadIntervalException;
import com.bribetra.sdk.errors.ad.NetworkLoadError;
import com.bribetra.sdk.errors.ad.limits.LoadLimitException;
import com.bribetra.sdk.errors.ad.state.InvalidSettingsException;
import com.bribetra.sdk.errors.ad.state.LoadNotAllowedException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapterListener;
import com.bribetra.sdk.model.ad.AdRequest;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.model.config.AdConfig;
import com.bribetra.sdk.model.config.LoadType;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.device.DeviceInfoProvider;

public final class InterstitialLoader extends BaseMediationLoader implements InterstitialAdapterListener {
    public InterstitialLoader(CacheManager cacheManager, DeviceInfoProvider deviceInfoProvider, AdListener adListener, MediationRegistry mediationRegistry, ResponseCache responseCache, MediationTimer mediationTimer, SettingsStore settingsStore, LoaderFactory loaderFactory, PlacementCache placementCache, MediationMonitor mediationMonitor) {
        super(cacheManager, deviceInfoProvider, adListener, mediationRegistry, responseCache, mediationTimer, settingsStore, loaderFactory, placementCache, mediationMonitor);
    }

    @Override
    public final AdRequest getRequest() {
        return null;
    }

    @Override
    protected final LoadType getNetworkConfig() {
        return LoadType.PRIMARY;
    }

    @Override
    public final AdType getFormat() {
        return AdType.INTERSTITIAL;
    }

    @Override
    protected final LoadType getLoadType() {
        return LoadType.SECONDARY;
    }

    @Override
    protected final void checkSettings() throws InvalidSettingsException {
        throw new InvalidSettingsException();
    }

    // Rejects a load while the configured minimum interval since the last interstitial load has not passed.
    @Override
    protected final void enforceLoadInterval() throws LoadNotAllowedException, LoadIntervalException, LoadLimitException {
        super.enforceLoadInterval();
        AdConfig config = this.configManager.getConfig(true, true);
        if (config != null && config.minIntervalBetweenLoads > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long lastLoadTime = this.loadTimer.getLastLoadTime(AdType.INTERSTITIAL);
            if (lastLoadTime <= currentTimeMillis && lastLoadTime + config.minIntervalBetweenLoads > currentTimeMillis) {
                throw new LoadIntervalException(config.minIntervalBetweenLoads);
            }
        }
    }

    @Override
    protected final void performLoad() throws LoadNotAllowedException {
        throw new LoadNotAllowedException();
    }

    @Override
    protected final MediationAdapter loadAd(boolean autoLoad, AdNetworkProvider adNetworkProvider, Context context) {
        return adNetworkProvider.fillInterstitialAdapter((Activity) context);
    }

    @Override
    protected final void prepareAdapter(MediationAdapter adapter) {
        if (adapter instanceof InterstitialAdapter) {
            ((InterstitialAdapter) adapter).setListener(this);
        }
    }

    @Override
    protected final void attachListener(MediationAdapter adapter) {
        ((InterstitialAdapter) adapter).setListener(this);
    }

    @Override
    public final void onAdapterLoaded(InterstitialAdapter adapter) {
        try {
            InterstitialCallbacks callbacks = (InterstitialCallbacks) this.callbacks;
            ListenerNotifier.dispatch(NativeBridge.decode(""),
                    callbacks.userListeners, new InterstitialCallbacks$6(callbacks));
            ListenerNotifier.dispatch(callbacks.internalListeners, new InterstitialCallbacks$7(callbacks));
            this.loadCompletionHandler.onAdapterLoaded(adapter, false);
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdType.INTERSTITIAL, null, th);
        }
    }

    @Override
    public final void onAdapterLoadFailed(InterstitialAdapter adapter, AdError adError) {
        try {
            this.adapterTracker.remove(adapter);
            handleAdapterFailure((MediationAdapter) adapter);
            setDisplayedAdapter((MediationAdapter) null, false);
            LoadError loadError = new NetworkLoadError(adError);
            loadError.log();
            ((InterstitialCallbacks) this.callbacks).onLoadError(loadError);
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdType.INTERSTITIAL, null, th);
        }
    }

    @Override
    public final void notifyNoAd() {
        try {
            InterstitialCallbacks callbacks = (InterstitialCallbacks) this.callbacks;
            ListenerNotifier.dispatch(NativeBridge.decode(""),
                    callbacks.userListeners, new InterstitialCallbacks$4(callbacks));
            ListenerNotifier.dispatch(callbacks.internalListeners, new InterstitialCallbacks$5(callbacks));
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdType.INTERSTITIAL, null, th);
        }
    }

    @Override
    public final void onAdapterClosed(MediationAdapter adapter) {
        super.onAdapterClosed(adapter);
        try {
            setDisplayedAdapter((MediationAdapter) null, false);
            ((InterstitialCallbacks) this.callbacks).notifyClosed();
        } catch (Throwable th) {
            Logger.error(NativeBridge.decode(""), th);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdType.INTERSTITIAL, null, th);
        }
    }
}
