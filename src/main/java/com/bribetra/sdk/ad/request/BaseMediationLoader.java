package com.bribetra.sdk.ad.request;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.SdkException;
import com.bribetra.sdk.error.TextException;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.exception.request.AdLoadException;
import com.bribetra.sdk.exception.request.NoConfigException;
import com.bribetra.sdk.exception.request.NoFillException;
import com.bribetra.sdk.exception.request.NoWaterfallException;
import com.bribetra.sdk.exception.request.SettingsException;
import com.bribetra.sdk.events.PlainEvents;
import com.bribetra.sdk.settings.lists.ValueSettings;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationCallback;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.waterfall.WaterfallIterator;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.diagnostics.AdSignature;
import com.bribetra.sdk.util.event.EventReporter;

/**
 * Classe de base pour les chargeurs de mediation.
 */
public abstract class BaseMediationLoader extends AdLoader implements MediationCallback {

    private long lastLoadTime = 0;

    private String activeNetworkName = null;

    private MediationAd activeAdapter = null;
    public String networkName = null;

    public BaseMediationLoader(CacheManager cacheManager, EventReporter eventReporter, AdListener adListener, MediationRegistry mediationRegistry, ResponseCache responseCache, WaterfallFetcher waterfallFetcher, SharedLimiter settingsStore, LoaderFactory loaderFactory, PlacementCache placementCache, MediationMonitor mediationMonitor) {
        super(cacheManager, eventReporter, adListener, mediationRegistry, responseCache, waterfallFetcher, settingsStore, loaderFactory, placementCache, mediationMonitor);
    }

    /**
     * Notifie l'absence de pub.
     */
    private void notifyNoFill() {
        this.adListener.onFetchFailed(false, new NoFillException());
    }

    public final void load(boolean reportNoAd, boolean isCacheReload) throws AdError {
        Activity topActivity = AppContext.getCurrentActivity();
        if (AppContext.isBlocked(topActivity) || AppContext.isLocked(topActivity)) {
            Logger.debug(NativeBridge.decode(""));
        }

        if (!isCacheReload) {
            this.enforceLoadInterval();
        }

        Waterfall waterfall;
        try {
            waterfall = this.requireWaterfall();
        } catch (AdLoadException ex) {
            Logger.debug(NativeBridge.decode(""));
            this.onLoadFailed(null, false);
            throw ex;
        }
        SdkConfig config = this.configProvider.getValidEntry(true, true);
        if (config == null) {
            throw new NoConfigException();
        }

        MediationAd adapter = null;
        WaterfallIterator iterator = waterfall.iterator();
        try {
            // Parcourt la liste des éléments du Waterfall.
            while ((adapter == null) && (iterator.hasNext())) {
                WaterfallEntry nextEntry = iterator.takeNext();
                adapter = this.loadFromEntry(nextEntry);
                if (adapter != null) {
                    // Un adapter a été chargé: on l'enregistre dans le tracking Waterfall.
                    this.mediationMonitor.track(waterfall, adapter, waterfall.entries.indexOf(nextEntry));
                    this.mediationMonitor.start(nextEntry.networkName, getFormat(), getLoadStrategy());
                }
            }
        } catch (LoadFailedException ex) {
            // Echec du chargement: on arrête de parcourir le Waterfall.
        }

        // S'il y a eu des éléments skipés, on les enregistre.
        if (iterator.skipped.size() > 0) {
            this.recordSkipped(waterfall, iterator.skipped);
        }

        // Au final, aucun adapter n'a pu être chargé.
        if (adapter == null) {

            if (waterfall.mediation.allTerminal()) {
                this.adRequestLogger.reportLoadSuccess(this.getNetworkConfig(), waterfall);
                this.adRequestLogger.reportLoadFailure(this.getNetworkConfig(), waterfall);
                throw new NoFillException();
            } else {
                // Des éléments ont été skipés: on réinitialise la mediation.
                if (iterator.skipped.size() > 0) {
                    waterfall.mediation.resume();
                }
            }

            if (reportNoAd) {
                this.adRequestLogger.reportLoadSuccess(this.getNetworkConfig(), waterfall);
            }

            throw new NoWaterfallException();
        } else {
            this.adRequestLogger.reportLoadSuccess(this.getNetworkConfig(), waterfall);
            Logger.info(new AdSignature(this.getFormat(), adapter).toSignature());
            this.onMediationLoaded(waterfall, adapter);
        }
    }

    @Override
    protected final boolean isAdAvailable(Waterfall waterfall) {
        // Si le Waterfall est utilisable...
        if (Waterfall.isUsable(waterfall)) {
            boolean canLoad = waterfall.mediation.hasLoadedAd();
            SdkConfig config = this.configProvider.getValidEntry(true, true);
            if ((config != null) && (config.isTypeEnabled(this.getFormat()))) {
                // Format activé: la mediation ne doit pas être complète.
                return !waterfall.mediation.allTerminal() & canLoad;
            }
            return canLoad;
        }
        return false;
    }

    @Override
    protected final boolean loadWithFallback(Waterfall waterfall, SdkConfig config) {
        boolean loaded = this.tryLoad(waterfall, config);

        if (!loaded) {
            // Si le format est activé et que la mediation est complète, on passe au fallback.
            if (config.isTypeEnabled(this.getFormat()) && waterfall.mediation.allTerminal()) {
                this.skipToFallback(waterfall);
                loaded = true;
            } else {
                loaded = false;
            }
        }

        return loaded;
    }

    /**
     * Lance un chargement à partir d'un élement du Waterfall fourni.
     *
     * @param entry Configuration de mediation pour un adapter.
     * @return L'adapter chargé, null si le chargement a échoué sans interrompre le Waterfall.
     * @throws LoadFailedException si le parcours du Waterfall doit s'arrêter.
     */
    protected MediationAd loadFromEntry(WaterfallEntry entry) throws LoadFailedException {
        MediationAd mediationAd = entry.ad;

        boolean shouldClean;
        try {
            this.prepareAdapter(mediationAd);

            MediationAdapter adapter = (MediationAdapter) mediationAd;
            adapter.setActivity(AppContext.getCurrentActivity());

            mediationAd.getProvider().initialize(AppContext.getCurrentActivity());

            adapter.show();

            this.activeNetworkName = entry.networkName;
            this.activeAdapter = mediationAd;
            this.networkName = this.activeNetworkName;
            return mediationAd;
        } catch (TextException e) {
            e.logError();
            ErrorReportingHelper.report(NativeBridge.decode(""), entry.networkName, this.getFormat(), this.getLoadStrategy(), e);
            shouldClean = false;
        } catch (SdkException e) {
            e.logError();
            throw new LoadFailedException();
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), entry.networkName, e);
            ErrorReportingHelper.report(NativeBridge.decode(""), entry.networkName, this.getFormat(), this.getLoadStrategy(), e);
            shouldClean = true;
        }

        if (shouldClean) {
            try {
                this.releaseAdapter(mediationAd);
                this.onLoadFailed(null, false);
            } catch (Throwable e) {
                ErrorReportingHelper.report(NativeBridge.decode(""), entry.networkName, this.getFormat(), this.getLoadStrategy(), e);
            }
            throw new LoadFailedException();
        }

        return null;
    }

    /**
     * Réinitialise le chargeur si aucun adapter n'est actif.
     */
    @Override
    public void resetIfIdle() {
        if (this.activeNetworkName == null) {
            super.resetIfIdle();
        }
    }

    /**
     * Prépare l'adaptateur avant son chargement.
     *
     * @param adapter L'adaptateur à préparer.
     */
    protected abstract void prepareAdapter(MediationAd adapter);

    @Override
    protected final void onLoadAborted() {
        this.notifyNoFill();
    }

    /**
     * A appeler quand une pub s'est fermée.
     *
     * @param adapter Adapter associé.
     */
    @Override
    public void onAdapterClosed(MediationAd adapter) {
        try {
            // Indique le temps de dernière fermeture de l'adapter
            this.lastLoadTime = System.currentTimeMillis();

            // Libère l'instance.
            this.releaseAdapter(adapter);

            // S'il était l'adapter courant...
            if (this.activeAdapter == adapter) {
                // On nettoie la référence.
                this.activeNetworkName = null;
                this.activeAdapter = null;
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), this.getFormat(), this.getLoadStrategy(), e);
        }
    }

    /**
     * Renvoie l'activité courante comme contexte.
     */
    @Override
    public final Context getContext() {
        return AppContext.getCurrentActivity();
    }

    /**
     * Notifie la fin du chargement.
     */
    @Override
    public final void onLoadFinished(Waterfall waterfall) {
        super.onLoadFinished(waterfall);
        try {
            this.notifyNoFill();
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), this.getFormat(), this.getLoadStrategy(), e);
        }
    }

    @Override
    protected final void onLoadCancelled() {
        // Nettoie l'adapter éventuellement affilié à la tentative en cours.
        this.clearActiveAdapter();
        // Supprime l'état de chargement.
        this.setLoading(false, null);
    }

    @Override
    public final void startLoad() throws AdError {
        try {
            super.startLoad();
        } catch (AdLoadException adLoadException) {
            Logger.debug(NativeBridge.decode(""));
            this.onLoadFailed(null, false);
            throw adLoadException;
        }
    }

    /**
     * Nettoie l'adapter actif.
     */
    public final void clearActiveAdapter() {
        if (this.activeNetworkName != null) {
            Logger.debug(new StringBuilder(NativeBridge.decode("")).append(this.activeNetworkName).append(NativeBridge.decode("")).toString());
            this.releaseAdapter(this.activeNetworkName);
            this.activeNetworkName = null;
            if (this.activeAdapter != null) {
                this.releaseAdapter(this.activeAdapter);
                this.activeAdapter = null;
            }
        }
    }

    protected void enforceLoadInterval() throws ValueSettings, SettingsException, PlainEvents {
        long currentTime = System.currentTimeMillis();
        // Récupère la configuration.
        SdkConfig config = this.configProvider.getValidEntry(true, true);
        if (config != null) {
            // Le temps mémorisé est dans le futur: on le réinitialise.
            if (currentTime < this.lastLoadTime) {
                this.lastLoadTime = 0;
            }

            // Si le temps passé depuis la dernière fermeture ne dépasse pas le staleAge
            if (currentTime < (this.lastLoadTime + config.staleAge)) {
                this.failTooSoon();
            }

            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    protected abstract void failTooSoon() throws ValueSettings, PlainEvents;

    protected abstract SourceType getNetworkConfig();

    public final class LoadFailedException extends Exception {}
}
