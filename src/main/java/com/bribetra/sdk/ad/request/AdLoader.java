/*
 * Base class of the per-format ad loaders. startLoad asks the WaterfallFetcher for a waterfall,
 * and the fetcher's listener calls onRequestSuccess. That method keeps the waterfall and passes it
 * to the subclass's loadWithFallback, typically through tryLoad. tryLoad gives each entry a
 * network adapter, drops the entries that fail, and lets a PacedLoadManager load the rest. The
 * manager calls back through ManagerListener: onLoaded notifies the AdListener, while onFailed,
 * onLoadFinished and onLoadFailed end the load otherwise. The loading flag stays true from
 * startLoad until one of those endings.
 */
package com.bribetra.sdk.ad.request;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.cache.AdSource;
import com.bribetra.sdk.cache.CacheEventReporter;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.exception.request.AdLoadException;
import com.bribetra.sdk.exception.request.NoWaterfallException;
import com.bribetra.sdk.loading.LoadState;
import com.bribetra.sdk.loading.ContextProvider;
import com.bribetra.sdk.loading.ManagerListener;
import com.bribetra.sdk.loading.Mediator;
import com.bribetra.sdk.loading.PacedLoadManager;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Chargeur d'un format : récupère le Waterfall du serveur, prépare une publicité par entrée auprès de son
 * réseau et les fait charger par un Mediator, puis prévient l'application.
 */
public abstract class AdLoader implements ContextProvider, ManagerListener {

    /**
     * Suit les publicités prêtes des réseaux.
     */
    protected final class AdapterHandler {

        /**
         * Le réseau de la publicité l'a signalée prête.
         */
        public void onAdapterReady(MediationAd adapter, boolean cached) {
            // Marks as loaded the entry holding this adapter. Adapters not in the current
            // waterfall are ignored.
            AdLoader.this.setEntryState(adapter, LoadState.LOADED);
        }
    }

    /**
     * Suit les publicités en échec.
     */
    protected final class AdapterTracker {

        /**
         * La publicité a échoué : son entrée passe en erreur.
         */
        public void onFailed(MediationAd adapter) {
            AdLoader.this.setEntryState(adapter, LoadState.ERROR);
        }
    }

    private void setEntryState(MediationAd adapter, LoadState state) {
        // Requires both a matching entry and a usable waterfall. An adapter from an earlier,
        // replaced waterfall finds no entry, so nothing changes.
        WaterfallEntry entry = this.findEntry(adapter);
        if (entry != null && Waterfall.isUsable(this.waterfall)) {
            this.waterfall.mediation.getState(entry).setState(state);
        }
    }

    /**
     * Source of SdkConfig through getValidEntry, and also given to the failure reporter.
     */
    protected final CacheManager configProvider;
    public final AdListener adListener;
    protected final MediationRegistry mediationRegistry;
    protected final WaterfallFetcher waterfallFetcher;
    protected final SharedLimiter settingsStore;
    protected final LoaderFactory loaderFactory;
    protected final MediationMonitor mediationMonitor;
    protected final CacheEventReporter adRequestLogger;
    /**
     * Entry-state updaters available to subclasses: a ready adapter marks its entry LOADED, and a
     * failed one marks it ERROR.
     */
    protected final AdapterHandler adapterHandler = new AdapterHandler();
    protected final AdapterTracker adapterTracker = new AdapterTracker();

    /**
     * Identifiant du dernier chargement lancé.
     */
    public String sessionId = null;

    /**
     * Set by onRequestSuccess and setLoading. findEntry, releaseAdapter(String) and discardAdapter
     * all read this field, so they only see adapters of the current waterfall.
     */
    private Waterfall waterfall = null;
    /**
     * Set true only by startLoad. Cleared by onLoaded, onLoadFinished, onLoadFailed, an aborted
     * onRequestSuccess and setLoading(false, ...).
     */
    private boolean loading = false;

    public AdLoader(CacheManager cacheManager, EventReporter eventReporter, AdListener adListener, MediationRegistry mediationRegistry, ResponseCache responseCache, WaterfallFetcher waterfallFetcher, SharedLimiter settingsStore, LoaderFactory loaderFactory, PlacementCache placementCache, MediationMonitor mediationMonitor) {
        this.configProvider = cacheManager;
        this.adListener = adListener;
        this.mediationRegistry = mediationRegistry;
        this.waterfallFetcher = waterfallFetcher;
        this.settingsStore = settingsStore;
        this.loaderFactory = loaderFactory;
        this.mediationMonitor = mediationMonitor;
        // The reporter tags load failures with the loader factory's format key and name.
        this.adRequestLogger = new CacheEventReporter(cacheManager, new AdSource(loaderFactory.format.key, loaderFactory.format.name));
        // requestListener is a field initializer, and Java runs field initializers before the
        // constructor body. It is therefore already non-null here, although it is declared at the
        // end of the class.
        this.waterfallFetcher.setListener(this.requestListener);
    }

    // -------------------------------------------------------------
    // Ce que chaque format précise
    // -------------------------------------------------------------

    public abstract com.bribetra.sdk.waterfall.AdFormat getFormat();

    /**
     * Spécification des publicités demandées, ou null.
     */
    public abstract com.bribetra.sdk.model.waterfall.AdRequest getAdRequest();

    protected abstract SourceType getLoadStrategy();

    /**
     * Crée la publicité du réseau pour une entrée.
     */
    protected abstract MediationAd createAdapter(boolean isForeground, AdNetworkProvider provider, Context context);

    /**
     * Abonne le chargeur aux événements de la publicité.
     */
    protected abstract void attachMediation(MediationAd adapter);

    /**
     * Refuse un chargement demandé pendant qu'un autre est en cours.
     */
    protected abstract void failNotReady() throws AdError;

    /**
     * Remise à zéro propre au format.
     */
    protected void onReset() {
    }

    protected abstract boolean isAdAvailable(Waterfall waterfall);

    protected abstract boolean loadWithFallback(Waterfall waterfall, SdkConfig config);

    /**
     * Le Waterfall ne peut pas être chargé.
     */
    protected abstract void onLoadAborted();

    protected abstract void onLoadCancelled();

    /**
     * Libère les ressources du chargeur liées à la publicité.
     */
    protected void releaseMediation(MediationAd mediation) {
    }

    // -------------------------------------------------------------
    // Cycle de chargement
    // -------------------------------------------------------------

    /**
     * Lance la récupération du Waterfall, sauf si une publicité est déjà prête.
     */
    public void startLoad() throws AdError {
        // failNotReady is declared to throw AdError. Execution continues past this check only if
        // an implementation returns normally.
        if (this.loading) {
            this.failNotReady();
        }
        // An ad still available from the previous waterfall is reported as a lazy fetch without
        // any network request, and loading stays false.
        if (this.isAdAvailable(this.waterfall)) {
            this.adListener.notifyFetched(true);
            return;
        }
        this.loading = true;
        // Each real load gets a new random session id. The early return above for an available ad
        // keeps the old id.
        this.sessionId = UUID.randomUUID().toString();
        // The ad request is set before load, so the fetch uses this format's current
        // specification.
        this.waterfallFetcher.setAdSpec(this.getAdRequest());
        this.waterfallFetcher.load(false, null);
    }

    /**
     * Relance la récupération du Waterfall.
     */
    protected void reloadAds() {
        // Fetches again with the ad spec last set, leaving the session id and loading flag
        // unchanged.
        this.waterfallFetcher.load(false, null);
    }

    /**
     * Oublie le Waterfall courant et la requête en cours.
     */
    protected final void prepareReset() {
        this.waterfallFetcher.reset();
    }

    /**
     * Remet le chargeur à zéro.
     */
    public void resetIfIdle() {
        // A running load is first cancelled through the subclass. setLoading(false, null) then
        // pauses the old mediator and forgets the waterfall, and onReset runs last.
        if (this.loading) {
            this.onLoadCancelled();
        }
        this.setLoading(false, null);
        this.onReset();
    }

    public final void setLoading(boolean loading, Waterfall waterfall) {
        // When loading stops, the old mediator is paused before the waterfall reference is
        // dropped, because after that nothing here can reach it.
        if (!loading && this.waterfall != null && this.waterfall.mediation != null) {
            this.waterfall.mediation.pause();
        }
        this.loading = loading;
        this.waterfall = waterfall;
    }

    public final Waterfall getWaterfall() {
        return this.waterfall;
    }

    /**
     * @return le Waterfall courant s'il est chargé
     * @throws AdLoadException sinon
     */
    protected final Waterfall requireWaterfall() throws AdLoadException {
        // Throws when the current waterfall is null or fails Waterfall.isUsable.
        if (!Waterfall.isUsable(this.waterfall)) {
            throw new NoWaterfallException();
        }
        return this.waterfall;
    }

    /**
     * Le Waterfall reçu du serveur est chargé.
     */
    public void onRequestSuccess(Waterfall waterfall) {
        // The waterfall is stored before loading, so adapter events raised during loadWithFallback
        // can find their entries through findEntry.
        this.waterfall = waterfall;
        SdkConfig config = this.configProvider.getValidEntry(true, true);
        // A missing valid config, or loadWithFallback returning false, aborts the load: loading
        // ends and onLoadAborted runs. The waterfall stays stored.
        if (config == null || !this.loadWithFallback(waterfall, config)) {
            this.loading = false;
            this.onLoadAborted();
        }
    }

    /**
     * Prépare une publicité par entrée et lance leur chargement.
     *
     * @return vrai si une entrée au moins est chargée
     */
    protected final boolean tryLoad(Waterfall waterfall, SdkConfig config) {
        Context context = this.getContext();
        Iterator<WaterfallEntry> iterator = waterfall.entries.iterator();
        while (iterator.hasNext()) {
            WaterfallEntry entry = iterator.next();
            // Entries that already have an adapter are kept as they are. An entry whose
            // preparation fails is removed through the iterator, which avoids a
            // ConcurrentModificationException during the loop.
            if (entry.ad == null && !this.prepareEntry(entry, config, context)) {
                iterator.remove();
            }
        }
        // The mediator is created and attached even if every entry was removed, so
        // waterfall.mediation is always set. For example, with 3 entries of which 2 name
        // unregistered networks, one entry remains, update runs and the method returns true.
        Mediator mediation = this.createMediator(waterfall, config);
        mediation.setListener(this);
        waterfall.mediation = mediation;
        if (waterfall.isEmpty()) {
            return false;
        }
        mediation.update();
        return true;
    }

    private boolean prepareEntry(WaterfallEntry entry, SdkConfig config, Context context) {
        AdNetworkProvider provider = this.mediationRegistry.getProvider(entry.networkName);
        // An entry naming a network with no registered provider is dropped without logging.
        if (provider == null) {
            return false;
        }
        try {
            // A provider is configured only the first time, with its network's source from the
            // SdkConfig. Later entries of the same network skip this step.
            if (!provider.isConfigured()) {
                provider.configure(context, config.getSourceByName(entry.networkName));
            }
            MediationAd adapter = this.createAdapter(false, provider, context);
            if (adapter == null) {
                return false;
            }
            // Missing params are replaced with an empty JSONObject, so every adapter gets a
            // non-null object.
            adapter.configure(entry.params == null ? new JSONObject() : entry.params);
            this.attachMediation(adapter);
            entry.networkConfig = provider.getConfig();
            // The ad is assigned last, after configure and attachMediation have succeeded, so an
            // entry that failed never holds an adapter.
            entry.ad = adapter;
            return true;
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), entry.networkName, e);
            ErrorReportingHelper.report(NativeBridge.spu(""), entry.networkName, this.getFormat(), e);
            return false;
        }
    }

    /**
     * Crée le Mediator qui charge les entrées du Waterfall.
     */
    protected Mediator createMediator(Waterfall waterfall, SdkConfig config) {
        // Subclasses may override this. The default mediator is given the loader factory's loader,
        // this instance as listener, the shared limiter, and the config's maxSize, per-format
        // limit and lastFetch.
        return new PacedLoadManager(waterfall, this.loaderFactory.create(), this, this.settingsStore, config.maxSize, config.getLimitForType(this.getFormat()), config.lastFetch);
    }

    /**
     * Le Waterfall est chargé sans passer par le Mediator.
     */
    protected final void skipToFallback(Waterfall waterfall) {
        // Ends the load the same way as a mediator failure: loading becomes false and the failure
        // is reported.
        this.onLoadFinished(waterfall);
    }

    /**
     * Fin d'un chargement sans publicité.
     */
    public void onLoadFinished(Waterfall waterfall) {
        this.loading = false;
        // Only the failure reporter is told. The app's AdListener receives no callback on this
        // path.
        this.adRequestLogger.reportLoadFailure(this.getLoadStrategy(), waterfall);
    }

    /**
     * Fin d'un chargement en erreur.
     */
    protected final void onLoadFailed(AdError error, boolean forced) {
        this.loading = false;
        // A null error ends the load silently. Otherwise the app receives onFetchFailed with
        // forced passed as its isLazy argument.
        if (error != null) {
            this.adListener.onFetchFailed(forced, error);
        }
    }

    /**
     * Entrées passées, pas encore prêtes.
     */
    protected final void recordSkipped(Waterfall waterfall, List<WaterfallEntry> skipped) {
        // Only logs each skipped entry's network. The waterfall argument is not read.
        for (WaterfallEntry entry : skipped) {
            Logger.debug(NativeBridge.spu(""), entry.networkName);
        }
    }

    /**
     * La publicité du Waterfall est affichée : son entrée est consommée.
     */
    protected final void onMediationLoaded(Waterfall waterfall, MediationAd adapter) {
        // An adapter not found in the current waterfall leaves the list unchanged.
        WaterfallEntry entry = this.findEntry(adapter);
        if (entry != null) {
            waterfall.entries.remove(entry);
        }
    }

    /**
     * La publicité affichée, ou aucune : rien ne la relit.
     */
    protected final void setDisplayedAdapter(MediationAd adapter, boolean displayed) {
    }

    // -------------------------------------------------------------
    // Publicités des réseaux
    // -------------------------------------------------------------

    private WaterfallEntry findEntry(MediationAd adapter) {
        // Copies the field into a local, so the whole scan works on one waterfall even if the
        // field is replaced meanwhile.
        Waterfall current = this.waterfall;
        if (current != null) {
            for (WaterfallEntry entry : current.entries) {
                // Entries are matched by identity, not by equals.
                if (entry.ad == adapter) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Libère la publicité.
     */
    protected final void releaseAdapter(MediationAd adapter) {
        // The subclass hook runs before destroy, so it can still use the adapter.
        this.releaseMediation(adapter);
        adapter.destroy();
    }

    /**
     * Libère les publicités du réseau dans le Waterfall courant.
     */
    protected final void releaseAdapter(String networkName) {
        Waterfall current = this.waterfall;
        if (current != null) {
            for (WaterfallEntry entry : current.entries) {
                // The entries stay in the list and keep their ad references. Only the adapters are
                // destroyed.
                if (entry.networkName.equals(networkName) && entry.ad != null) {
                    this.releaseAdapter(entry.ad);
                }
            }
        }
    }

    /**
     * Retire du Waterfall la publicité en échec et la libère.
     */
    protected final void discardAdapter(MediationAd adapter) {
        WaterfallEntry entry = this.findEntry(adapter);
        if (entry != null) {
            this.waterfall.entries.remove(entry);
        }
        // The adapter is destroyed even when no entry matched it.
        this.releaseAdapter(adapter);
    }

    // -------------------------------------------------------------
    // Informations publiques
    // -------------------------------------------------------------

    /**
     * @return le pays de l'appareil (code ISO à deux lettres)
     */
    public final String getCountryCode() {
        Context context = this.getContext();
        // Without a context the default locale is used, otherwise the first configured locale.
        // getCountry returns an empty string when the locale has no region.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry();
    }

    // -------------------------------------------------------------
    // ManagerListener
    // -------------------------------------------------------------

    @Override
    public void onStateChanged(WaterfallEntry entry, LoadState state) {
        Logger.debug(NativeBridge.spu(""), entry.networkName, state);
    }

    @Override
    public void onAdLoading(Waterfall waterfall, WaterfallEntry entry) {
        Logger.debug(NativeBridge.spu(""), entry.networkName);
    }

    @Override
    public void onAdLoaded(WaterfallEntry entry) {
        Logger.debug(NativeBridge.spu(""), entry.networkName);
    }

    @Override
    public void onLoaded(Waterfall waterfall) {
        // The loading flag is cleared before notifying, so the listener may call startLoad again
        // from inside the callback without reaching failNotReady.
        this.loading = false;
        this.adListener.notifyFetched(false);
    }

    @Override
    public void onFailed(Waterfall waterfall) {
        // A mediator failure takes the same path as skipToFallback.
        this.onLoadFinished(waterfall);
    }

    /**
     * Forwards the fetcher's results to onRequestSuccess and onLoadFailed.
     */
    private final WaterfallFetcher.Listener requestListener = new WaterfallFetcher.Listener() {
        @Override
        public void onWaterfall(Waterfall waterfall) {
            AdLoader.this.onRequestSuccess(waterfall);
        }

        @Override
        public void onError(Boolean forced, AdError error) {
            // A null forced flag counts as false.
            AdLoader.this.onLoadFailed(error, forced != null && forced);
        }
    };
}
