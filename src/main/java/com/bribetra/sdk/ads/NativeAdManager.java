/*
 * Loads native ads for each listener and holds them back until their images are ready, then
 * delivers them. `load` moves to the main thread, validates its input, may reset stored data, and
 * then starts a per-listener NativeAdLoader. When that loader reports completion through
 * `onLoaded(listener)`, each ad's icon, cover, details and attribution are registered in
 * `pendingRequests` against their assets. `imageCallback` removes those entries as downloads
 * succeed or fail, and a loader is flushed to its listener once no pending asset still lists it.
 * Separately, `loadImage` queues ImageViews in `imageViews`, `imageCallback` moves them to
 * ImageDownloader via `viewImageMap`, and `onImageLoaded` sets the bitmap; each shared map is
 * guarded by synchronizing on itself.
 */
package com.bribetra.sdk.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.download.ImageCache;
import com.bribetra.sdk.core.download.ImageDownloader;
import com.bribetra.sdk.cache.info.AdInfoLoader;
import com.bribetra.sdk.ad.request.AdRequestManager;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.request.PlacementState;
import com.bribetra.sdk.ad.cache.AdResponseStore;
import com.bribetra.sdk.nativead.loader.ImageLoader;
import com.bribetra.sdk.nativead.loader.ImageLoader.Kind;
import com.bribetra.sdk.nativead.loader.NativeAdLoader;
import com.bribetra.sdk.nativead.loader.NativeEventDispatcher;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.error.common.MissingActivityException;
import com.bribetra.sdk.error.common.WrappedException;
import com.bribetra.sdk.exception.ad.config.AdBindException;
import com.bribetra.sdk.exception.ad.config.SettingsException;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.asset.ImageAsset;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.LocalData;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.util.reset.ResetChecker;
import com.bribetra.sdk.util.device.VersionChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Manager SINGLETON responsable du chargement et de la gestion des publicités natives
 */
public class NativeAdManager implements NativeEventDispatcher.EventAction, ImageDownloader.Listener {

    /**
     * Lazily created by getInstance; every caller shares this one manager and therefore the maps
     * below.
     */
    private static NativeAdManager instance = null;

    /**
     * The three collaborators are singletons fetched once in the constructor and reused for every
     * load.
     */
    private CacheManager configManager = null;
    private AdInfoLoader adInfoLoader = null;
    private ImageLoader imageLoader = null;

    /**
     * One loader per listener. The entry is removed when the loader is flushed or removed, so the
     * next load for the same listener builds a fresh loader.
     */
    private Map<BribeTraNativeEventListener, NativeAdLoader> loaders = Collections.synchronizedMap(new HashMap<>());

    /**
     * Maps each asset still downloading to the loaders waiting on it. A loader is flushed only
     * once it appears in none of these sets.
     */
    private final Map<Asset, Set<NativeAdLoader>> pendingRequests = new HashMap<>();
    /**
     * Views requested through loadImage whose asset has not finished loading yet. The weak
     * references let a discarded view be collected while its entry still waits.
     */
    private final Map<Asset, List<WeakReference<ImageView>>> imageViews = new HashMap<>();
    /**
     * Weak keys drop a view once it is collected. The value is the asset the view is currently
     * waiting on in ImageDownloader, and onImageLoaded compares it by identity.
     */
    private final Map<ImageView, Asset> viewImageMap = new WeakHashMap<>();

    /**
     * Action à effectuer lorsqu'on reçoit des informations sur les images des natives.
     */
    private Asset.AssetListener imageCallback = new Asset.AssetListener() {

        /**
         * Récupère l'ensemble des publicités natives concernées par l'asset timant l'image.
         *
         * @param loader Le chargeur de natives.
         * @param asset L'asset
         * @return Toutes les publicités à mettre à jour.
         */
        private List<NativeAdWrapper> collectMatches(NativeAdLoader loader, Asset asset) {
            // Reads the loader's current ads without flushing them. An AdError from the loader
            // ends the scan and returns whatever matched so far, possibly an empty list.
            List<NativeAdWrapper> result = new ArrayList<>();

            try {
                for (NativeAdWrapper ad : loader.loadAds(false)) {
                    // An ad matches when the asset key equals its icon URL, cover URL, details
                    // headline or attribution value. Only one of these needs to hold.
                    if (matchesIcon(asset, ad) || matchesCover(asset, ad) || matchesDetails(asset, ad) || matchesAttribution(asset, ad)) {
                        result.add(ad);
                    }
                }
            } catch (AdError e) {
                // Nothing to do, abort.
            }

            return result;
        }

        /**
         * Indique si l'image concerne l'icône d'une publicité.
         *
         * @param asset L'asset.
         * @param ad La publicité.
         * @return Si l'asset compte la publicité.
         */
        private boolean matchesIcon(Asset asset, NativeAdWrapper ad) {
            return ad.getIcon() != null && asset.key.equals(ad.getIcon().getUrl());
        }

        /**
         * Indique si l'image concerne la couverture d'une publicité.
         *
         * @param asset L'asset.
         * @param ad La publicité.
         * @return Si l'asset compte la publicité.
         */
        private boolean matchesCover(Asset asset, NativeAdWrapper ad) {
            return ad.getCover() != null && asset.key.equals(ad.getCover().getUrl());
        }

        /**
         * Indique si l'image concerne les détails d'une publicité.
         *
         * @param asset L'asset.
         * @param ad La publicité.
         * @return Si l'asset compte la publicité.
         */
        private boolean matchesDetails(Asset asset, NativeAdWrapper ad) {
            // Details are matched on the headline text rather than on a URL, so the details asset
            // key must carry that text.
            return ad.getDetails() != null && asset.key.equals(ad.getDetails().headline);
        }

        /**
         * Indique si l'image concerne l'attribution d'une publicité.
         *
         * @param asset L'asset.
         * @param ad La publicité.
         * @return Si l'asset compte la publicité.
         */
        private boolean matchesAttribution(Asset asset, NativeAdWrapper ad) {
            // The attribution is matched on its value, the same string that onLoaded(listener)
            // uses to build the attribution asset.
            return ad.attribution != null && asset.key.equals(ad.attribution.value);
        }

        /**
         * Applique la taille a une image.
         *
         * @param image L'image.
         * @param asset L'asset.
         */
        private void applySize(Asset asset, NativeAdWrapper.ImageAsset image) {
            // Only ImageAsset carries dimensions. A null image, such as an ad with no cover, is
            // skipped.
            if (image == null || !(asset instanceof ImageAsset)) {
                return;
            }

            // The URL check limits the copy to the image the asset was made for. For example, when
            // a cover asset loads, it leaves the icon size of the same ad untouched.
            if (image.getUrl().equals(asset.key)) {
                image.width = ((ImageAsset) asset).width;
                image.height = ((ImageAsset) asset).height;
            }
        }

        /**
         * Vide les chargeurs qui n'ont plus aucune requête en attente.
         */
        private void flushAll(Set<NativeAdLoader> loaders) {
            // Holding the pendingRequests lock keeps the scan and the flush consistent with
            // concurrent registrations. The lock is reentrant when this is called from onLoaded or
            // onFailed, which already hold it.
            synchronized (pendingRequests) {
                for (NativeAdLoader loader : loaders) {

                    // Example: a loader waiting on both an icon and a cover is not flushed when
                    // the icon arrives, because the cover set still lists it. It is flushed when
                    // the cover arrives.
                    boolean flush = true;
                    for (Set<NativeAdLoader> requests : pendingRequests.values()) {
                        if (requests.contains(loader)) {
                            flush = false;
                            break;
                        }
                    }

                    if (flush) {
                        flushLoader(loader);
                    }
                }
            }
        }

        @Override
        public final void onLoaded(Asset asset) {
            try {
                synchronized (pendingRequests) {
                    // The entry is removed before flushAll runs, so the loaders waiting only on
                    // this asset no longer appear in any set and qualify for flushing.
                    Set<NativeAdLoader> loaders = pendingRequests.remove(asset);

                    if (loaders != null) {
                        for (NativeAdLoader loader : loaders) {
                            for (NativeAdWrapper ad : loader.loadAds(false)) {
                                // The casts assume the wrapper's icon and cover are
                                // NativeAdWrapper.ImageAsset instances. applySize then copies
                                // width and height only onto the image whose URL equals the asset
                                // key.
                                applySize(asset, (NativeAdWrapper.ImageAsset) ad.getIcon());
                                applySize(asset, (NativeAdWrapper.ImageAsset) ad.getCover());
                            }
                        }

                        flushAll(loaders);
                    }
                }

                // Second phase: the views that asked for this asset through loadImage are handed
                // to ImageDownloader, which delivers the bitmap to onImageLoaded.
                synchronized (imageViews) {
                    List<WeakReference<ImageView>> views = imageViews.get(asset);

                    if (views != null) {
                        for (WeakReference<ImageView> ref : views) {
                            ImageView view = ref.get();

                            if (view == null) {
                                continue;
                            }

                            synchronized (viewImageMap) {
                                ImageDownloader downloader = ImageDownloader.getInstance();

                                // A reused view may still be registered for an older asset. If no
                                // other view waits on that older asset, this manager stops
                                // listening for it, and an emptied listener set is removed from
                                // the downloader.
                                Asset prevImage = viewImageMap.remove(view);

                                if (prevImage != null && !viewImageMap.containsValue(prevImage)) {
                                    synchronized (downloader.listeners) {
                                        Set<ImageDownloader.Listener> listeners = downloader.listeners.get(prevImage);
                                        if (listeners != null) {
                                            listeners.remove(NativeAdManager.this);
                                            if (listeners.isEmpty()) {
                                                downloader.listeners.remove(prevImage);
                                            }
                                        }
                                    }
                                }

                                // The first listener for an asset creates its set and submits the
                                // single download task. Later views for the same asset only join
                                // the existing set, so no second download starts.
                                synchronized (downloader.listeners) {
                                    Set<ImageDownloader.Listener> listeners = downloader.listeners.get(asset);
                                    if (listeners == null) {
                                        listeners = new HashSet<>();
                                        downloader.listeners.put(asset, listeners);

                                        downloader.executor.submit(downloader.new DownloadTask(asset));
                                    }

                                    listeners.add(NativeAdManager.this);
                                }

                                // Records which asset this view now waits on. onImageLoaded finds
                                // it here and removes the entry after setting the bitmap.
                                viewImageMap.put(view, asset);
                            }
                        }

                        // Once its views are handed off, the asset's entry is dropped so
                        // cleanupStaleRequests does not release it.
                        imageViews.remove(asset);
                    }
                }

                // Runs a sweep so other assets whose views or loaders have gone away release their
                // cache entries.
                cleanupStaleRequests();
            } catch (Throwable t) {
                Logger.error(NativeBridge.decode(""), t);
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }
        }

        @Override
        public final void onFailed(Asset asset) {
            try {
                // Views waiting on a failed asset are dropped without a download. They keep the
                // null bitmap that loadImage set.
                synchronized (imageViews) {
                    imageViews.remove(asset);
                }

                synchronized (pendingRequests) {
                    Set<NativeAdLoader> loaders = pendingRequests.remove(asset);

                    if (loaders != null) {
                        for (NativeAdLoader loader : loaders) {
                            // Each matching ad loses the failed part: cover, details and
                            // attribution are set to null. A failed icon is instead marked scaled,
                            // which loadImage draws as a transparent placeholder.
                            for (NativeAdWrapper ad : collectMatches(loader, asset)) {
                                if (matchesCover(asset, ad)) {
                                    Logger.warn(NativeBridge.decode(""), ad.getTitle(), ad.getNetwork());
                                    ad.cover = null;
                                }

                                if (matchesIcon(asset, ad)) {
                                    Logger.warn(NativeBridge.decode(""), ad.getTitle(), ad.getNetwork());
                                    ((NativeAdWrapper.ImageAsset) ad.getIcon()).scaled = true;
                                }

                                if (matchesDetails(asset, ad)) {
                                    Logger.warn(NativeBridge.decode(""), ad.getTitle(), ad.getNetwork());
                                    ad.details = null;
                                }

                                if (matchesAttribution(asset, ad)) {
                                    Logger.warn(NativeBridge.decode(""), ad.getTitle(), ad.getNetwork());
                                    ad.attribution = null;
                                }
                            }
                        }

                        // Loaders are still flushed after a failure, so their ads are delivered
                        // without the parts that failed.
                        flushAll(loaders);
                    }
                }
            } catch (Throwable t) {
                Logger.error(NativeBridge.decode(""), t);
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }
        }
    };

    /**
     * Fetches the shared singletons once. getInstance is the intended way to obtain the manager.
     */
    public NativeAdManager() {
        this.configManager = CacheManager.getInstance();
        this.adInfoLoader = AdInfoLoader.getInstance();
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Created on first call. Later calls return the same instance.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Construit ou récupère le chargeur correspondant a l'écouteur spécifié.
     *
     * @param context Le Context nécessaire.
     * @param adPerRequest Le nombre de natives à récupérer.
     * @param listener L'écouteur.
     * @return Le chargeur de natives.
     */
    private synchronized NativeAdLoader getOrCreateLoader(Context context, int adPerRequest,
    BribeTraNativeEventListener listener) {
        // An existing loader is reused as is. The adPerRequest of a later call has no effect until
        // that loader is flushed or removed.
        NativeAdLoader loader = this.loaders.get(listener);

        if (loader == null) {
            // The loader gets new native-format instances of the response store, placement state
            // and request manager, while sharing the singleton registries, limiter and caches.
            EventReporter eventReporter = EventReporter.getInstance();
            MediationRegistry mediationRegistry = MediationRegistry.getInstance();
            LoaderFactory factory = LoaderFactory.forFormat(AdFormat.NATIVE);
            AdResponseStore adCache = new AdResponseStore(AdFormat.NATIVE);
            PlacementState placementState = new PlacementState(AdFormat.NATIVE, this.configManager);
            SharedLimiter settingsStore = SharedLimiter.getInstance();
            // The dispatcher receives both the listener and this manager. flushLoader and
            // removeLoader later read its listener field.
            NativeEventDispatcher dispatcher = new NativeEventDispatcher(listener, this);
            PlacementCache placementCache = PlacementCache.getInstance();
            AdRequestManager adRequestManager = new AdRequestManager(AdFormat.NATIVE, this.configManager,
                                                                     placementState, placementCache, mediationRegistry);
            MediationMonitor mediationMonitor = MediationMonitor.getInstance();
            loader = new NativeAdLoader(context, this.configManager, eventReporter,
                                        dispatcher, mediationRegistry, adCache,
                                        adRequestManager, settingsStore, factory, placementCache,
                                        mediationMonitor, adPerRequest);
            this.loaders.put(listener, loader);
        }

        return loader;
    }

    /**
     * Logs the error first, then notifies the listener through ErrorNotifier only when a
     * dispatcher is given. Any failure while notifying is logged and reported, never thrown.
     */
    private static void dispatchError(AdError error, NativeEventDispatcher dispatcher) {
        try {
            error.log();

            if (dispatcher != null) {
                new StringBuilder(NativeBridge.decode("")).append(error.message);
                ListenerNotifier.dispatch(dispatcher.listener, new NativeEventDispatcher.ErrorNotifier(dispatcher, error));
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.decode(""), t);
            ErrorReportingHelper.report(NativeBridge.decode(""), t);
        }
    }

    /**
     * Flush les publicités demandées par le loader.
     *
     * @param loader Le loader à vider
     */
    private void flushLoader(NativeAdLoader loader) {
        // Assumes the loader's adListener is a NativeEventDispatcher, as getOrCreateLoader builds
        // it.
        NativeEventDispatcher dispatcher = (NativeEventDispatcher) loader.adListener;
        AdError error = null;

        try {
            NativeAdLoader localLoader;

            synchronized (this.loaders) {
                // The loader is removed from the map before its ads are taken, so a later load for
                // the same listener starts a new loader.
                localLoader = this.loaders.remove(dispatcher.listener);
            }

            // Takes the loader's ads with true, unlike the other reads in this class, which pass
            // false.
            List<NativeAdWrapper> ads = localLoader.loadAds(true);

            // An empty result sends no callback at all. Otherwise the listener receives a copy of
            // the list.
            if (ads.size() > 0) {
                ListenerNotifier.dispatch(dispatcher.listener, new NativeEventDispatcher.AdsReadyNotifier(dispatcher, new ArrayList<>(ads)));
            }
        } catch (AdError e) {
            error = e;
        } catch (Throwable t) {
            error = new WrappedException(t);

            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
        }

        // An AdError goes to the listener unchanged. Any other throwable is reported and wrapped
        // in a WrappedException first.
        if (error != null) {
            dispatchError(error, dispatcher);
        }
    }

    /**
     * Enregistre une image pour téléchargement.
     *
     * @param image L'image à télécharger.
     * @param loader Le loader.
     * @return Si la requête a été enregistrée.
     */
    private boolean registerImage(NativeAd.Image image, NativeAdLoader loader) {
        // Converts the image into a cache asset whose callback is imageCallback, so its completion
        // reaches the pending-request logic.
        ImageAsset asset = this.imageLoader.toAsset(image);
        asset.listener = this.imageCallback;

        boolean pending = true;
        // When the asset is already cached nothing is pending. If either dimension is missing,
        // both are taken from the asset. For example, an image with width 300 and no height takes
        // the asset's width and height.
        if (!this.registerRequest(asset, loader)) {
            pending = false;

            NativeAdWrapper.ImageAsset wrapper = (NativeAdWrapper.ImageAsset) image;

            if (image.getWidth() == null || image.getHeight() == null) {
                wrapper.width = asset.width;
                wrapper.height = asset.height;
            }
        }

        return pending;
    }

    /**
     * Enregistre une requête pour téléchargement.
     *
     * @param asset L'asset à charger.
     * @param loader Le loader.
     * @return Si la requête a été enregistrée.
     */
    private boolean registerRequest(Asset asset, NativeAdLoader loader) {
        boolean pending = true;
        ImageCache cache = ImageCache.getInstance();

        // A cached asset returns false and registers nothing. Otherwise the loader is added under
        // the asset that cache.load returns, not under the argument.
        if (!cache.isCached(asset)) {
            synchronized (this.pendingRequests) {
                asset = cache.load(asset);

                // The set ignores a repeated registration of the same loader. Each call that
                // returns true is still counted separately by onLoaded(listener).
                Set<NativeAdLoader> loaders = this.pendingRequests.get(asset);
                if (loaders == null) {
                    loaders = new HashSet<>();
                    this.pendingRequests.put(asset, loaders);
                }
                loaders.add(loader);
            }
        } else {
            pending = false;
        }

        return pending;
    }

    /**
     * Ajoute une vérification des téléchargements non utilisés, permettant de libérer le cache sur la mémoire.
     */
    private void cleanupStaleRequests() {
        // Sweeps both maps and releases the cache entry of any asset that no live view or
        // available loader still needs.
        ImageCache cache = ImageCache.getInstance();

        synchronized (this.imageViews) {
            for (Iterator<Entry<Asset, List<WeakReference<ImageView>>>> iterator = this.imageViews.entrySet().iterator(); iterator.hasNext();) {
                Entry<Asset, List<WeakReference<ImageView>>> entry = iterator.next();
                List<WeakReference<ImageView>> views = entry.getValue();

                // Removes references whose ImageView has been collected.
                for (Iterator<WeakReference<ImageView>> i = views.iterator(); i.hasNext();) {
                    WeakReference<ImageView> current = i.next();
                    if (current.get() == null) {
                        i.remove();
                    }
                }

                // An asset with no remaining live view is released and its entry dropped.
                if (views.isEmpty()) {
                    cache.release(entry.getKey());
                    iterator.remove();
                }
            }
        }

        synchronized (this.pendingRequests) {
            for (Iterator<Entry<Asset, Set<NativeAdLoader>>> iterator = this.pendingRequests.entrySet().iterator(); iterator.hasNext();) {
                Entry<Asset, Set<NativeAdLoader>> entry = iterator.next();
                Set<NativeAdLoader> loaders = entry.getValue();

                for (Iterator<NativeAdLoader> i = loaders.iterator(); i.hasNext();) {
                    NativeAdLoader current = i.next();
                    // Loaders whose adListener reports unavailable are dropped from the set. Their
                    // ads are not flushed by this sweep.
                    if (!current.adListener.isAvailable()) {
                        i.remove();
                    }
                }

                // An asset with no waiting loader left is released from the cache and forgotten.
                if (loaders.isEmpty()) {
                    cache.release(entry.getKey());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Supprime le chargeur correspondant a l'écouteur fournit et annule ses requêtes.
     *
     * @param listener L'écouteur.
     */
    private void removeLoader(BribeTraNativeEventListener listener) {
        // A null listener is ignored. An unknown listener also does nothing, because there is no
        // loader to remove.
        if (listener != null) {
            try {
                NativeAdLoader loader;

                synchronized (this.loaders) {
                    loader = this.loaders.remove(listener);
                }

                if (loader != null) {
                    ((NativeEventDispatcher) loader.adListener).listener = null;
                    ImageCache cache = ImageCache.getInstance();

                    // The loader is taken out of every pending set. Assets left with no loader are
                    // released and their entries removed.
                    synchronized (this.pendingRequests) {
                        for (Iterator<Entry<Asset, Set<NativeAdLoader>>> iterator = this.pendingRequests.entrySet().iterator(); iterator.hasNext();) {
                            Entry<Asset, Set<NativeAdLoader>> entry = iterator.next();
                            if (entry.getValue() != null && entry.getValue().remove(loader) && entry.getValue().isEmpty()) {
                                cache.release(entry.getKey());
                                iterator.remove();
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                Logger.error(NativeBridge.decode(""), t);
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }
        }
    }

    /**
     * Charge des publicités dans le cache.
     *
     * @param context            Le Context nécessaire.
     * @param adsPerRequest      Nombre de natives à charger par requête.
     * @param skipCacheValidity  Option transmise au gestionnaire de cache.
     * @param listener           L'écouteur d'évènements qui seront déclenchés.
     */
    public final void load(final Context context, final int adsPerRequest, final boolean skipCacheValidity,
    final BribeTraNativeEventListener listener) {
        // Any AdError, or any other throwable wrapped in a WrappedException, is delivered to the
        // listener rather than thrown to the caller.
        AdError error = null;

        try {
            AppContext.set(context);
            // Off the main thread, the same call is reposted to the main thread and this
            // invocation returns at once.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                ListenerNotifier.runOnMainThread(NativeBridge.decode(""), new Runnable() {
                    @Override
                    public void run() {
                        load(context, adsPerRequest, skipCacheValidity, listener);
                    }
                });
                return;
            }

            Logger.debug(NativeBridge.decode(""));

            // Checks run in this order: minimum version, non-null context, then request size.
            VersionChecker.requireMinimumVersion();

            if (context == null) {
                throw new MissingActivityException(NativeBridge.decode(""));
            }

            // Up to 10 ads per request are accepted, and 11 or more throws SettingsException. Zero
            // or negative values are not rejected here.
            if (adsPerRequest > 10) {
                throw new SettingsException();
            }

            this.adInfoLoader.setActivity(context);

            // ResetChecker must be initialised with the context before isResetRequired is queried
            // below.
            ResetChecker.init(context);

            CacheManager.checkRequirements(context, skipCacheValidity);

            // When a reset is required, event reporting, the cache manager and local data are
            // cleared. The reset is then marked done, so the next load skips this block until a
            // reset is required again.
            if (ResetChecker.isResetRequired()) {
                Logger.debug(NativeBridge.decode(""));
                EventReporter.getInstance().reset();
                CacheManager.getInstance().clear();

                LocalData.reset();
                ResetChecker.markResetDone();
            }

            // Creates the loader or reuses this listener's existing one, then starts loading.
            // Completion arrives later through onLoaded(listener) or onLoadFailed.
            this.getOrCreateLoader(context, adsPerRequest, listener).startLoad();

            this.cleanupStaleRequests();
        } catch (AdError e) {
            error = e;
        } catch (Throwable t) {
            error = new WrappedException(t);

            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
        }

        // The error is sent through a new dispatcher because the loader may not exist. The
        // listener's loader is then removed, along with its pending image requests.
        if (error != null) {
            dispatchError(error, new NativeEventDispatcher(listener, this));

            this.removeLoader(listener);
        }
    }

    /**
     * Attache une publicité native au ViewGroup fournit.
     *
     * @param parent Le parent qui contiendra la publicité native.
     * @param ad La publicité qui doit être attachée.
     */
    public final void showAd(final ViewGroup parent, final NativeAd ad) {
        // Argument errors, and anything checkAlive throws as a RuntimeException, are rethrown to
        // the caller synchronously before any thread switch. A rethrow happens only when called on
        // the main thread, because the reposted run's errors are not seen by the original caller.
        try {
            if (parent == null) {
                throw new IllegalStateException(NativeBridge.decode(""));
            }

            if (ad == null) {
                throw new IllegalStateException(NativeBridge.decode(""));
            }

            if (!(ad instanceof NativeAdWrapper)) {
                throw new IllegalStateException(NativeBridge.decode(""));
            }

            ((NativeAdWrapper) ad).checkAlive();
        } catch (RuntimeException rt) {
            Logger.debug(NativeBridge.decode(""));

            throw rt;
        }

        try {
            // Binding happens on the main thread. An off-thread call is reposted and returns
            // immediately.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                ListenerNotifier.runOnMainThread(NativeBridge.decode(""), new Runnable() {
                    @Override
                    public void run() {
                        showAd(parent, ad);
                    }
                });
                return;
            }

            Logger.debug(NativeBridge.decode(""));

            ((NativeAdWrapper) ad).owner.registerView(ad, parent);

            this.cleanupStaleRequests();
        } catch (AdBindException se) {
            throw se;
        } catch (Throwable t) {
            Logger.error(NativeBridge.decode(""), t);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
        }
    }

    /**
     * Charge l'image nécessaire sur l'ImageView
     *
     * @param target La cible de téléchargement.
     * @param image L'image à utiliser.
     */
    public final void loadImage(final ImageView target, final NativeAd.Image image) {
        // Off the main thread, the call is reposted to the main thread and returns. A null target
        // is then ignored, and an image that is not a NativeAdWrapper.ImageAsset clears the view.
        try {
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                ListenerNotifier.runOnMainThread(NativeBridge.decode(""), new Runnable() {
                    @Override
                    public void run() {
                        loadImage(target, image);
                    }
                });

                return;
            }

            Logger.debug(NativeBridge.decode(""));

            if (target == null) {
                return;
            }

            if (image == null || !(image instanceof NativeAdWrapper.ImageAsset)) {
                target.setImageBitmap(null);

                return;
            }

            // Images marked scaled, which onFailed does for icons whose download failed, get a
            // transparent ALPHA_8 bitmap sized from the image with 1 for any missing dimension.
            // For example, width 48 and no height gives a 48 by 1 bitmap.
            if (((NativeAdWrapper.ImageAsset) image).scaled) {
                int width = (image.getWidth() != null) ? image.getWidth() : 1;
                int height = (image.getHeight() != null) ? image.getHeight() : 1;

                Bitmap dummy = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

                Canvas canvas = new Canvas(dummy);
                canvas.drawColor(Color.TRANSPARENT);
                target.setImageBitmap(dummy);

                return;
            }

            AppContext.set(target.getContext());

            // The view is cleared first, so it shows nothing until onImageLoaded supplies the
            // downloaded bitmap.
            target.setImageBitmap(null);

            synchronized (this.imageViews) {
                // The asset carries imageCallback, so when the cache finishes loading it,
                // imageCallback.onLoaded moves this view to ImageDownloader.
                Asset asset = this.imageLoader.toAsset(image);
                asset.listener = this.imageCallback;

                ImageCache cache = ImageCache.getInstance();

                List<WeakReference<ImageView>> views = this.imageViews.get(asset);
                if (views == null) {
                    views = new ArrayList<>();
                    this.imageViews.put(asset, views);
                }

                // The same view can be added more than once for one asset. Only a weak reference
                // is kept, so the manager does not hold the view alive.
                views.add(new WeakReference<>(target));
                cache.load(asset);
            }

            // Sweeps right after registering. This view is still strongly referenced by the
            // caller, so its own entry survives the sweep.
            this.cleanupStaleRequests();
        } catch (Throwable t) {
            Logger.error(NativeBridge.decode(""), t);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
        }
    }

    /**
     * Action à effectuer lorsque l'ensemble des publicités ont été chargées
     *
     * @param listener L'écouteur.
     */
    @Override
    public final void onLoaded(BribeTraNativeEventListener listener) {
        if (listener != null) {
            AdError error = null;
            try {
                // A listener without a loader has nothing to complete, for example after
                // removeLoader, and the call returns silently.
                NativeAdLoader loader = this.loaders.get(listener);
                if (loader == null) {
                    return;
                }

                ImageLoader imageLoader = ImageLoader.getInstance();
                boolean supported = true;
                for (Kind kind : Kind.all()) {
                    if (!imageLoader.isSupported(kind)) {
                        supported = false;

                        break;
                    }
                }

                // If any image kind is unsupported, no images are preloaded and the ads are
                // flushed immediately.
                if (!supported) {
                    this.flushLoader(loader);
                } else {
                    // Counts the registrations still waiting on a download. For example, two ads
                    // each with an icon and a cover, where both icons are cached, give 2, so
                    // flushing waits for imageCallback.
                    int pendingRequests = 0;
                    for (NativeAdWrapper ad : loader.loadAds(false)) {
                        if (ad.getIcon() != null && this.imageLoader.isSupported(Kind.ICON)) {
                            if (this.registerImage(ad.getIcon(), loader)) {
                                pendingRequests++;
                            }
                        }

                        if (ad.getCover() != null && this.imageLoader.isSupported(Kind.COVER)) {
                            if (this.registerImage(ad.getCover(), loader)) {
                                pendingRequests++;
                            }
                        }

                        if (ad.getDetails() != null && this.imageLoader.isSupported(Kind.DETAILS)) {
                            Asset asset = this.imageLoader.toDetailsAsset(ad.getDetails());
                            asset.listener = this.imageCallback;
                            if (this.registerRequest(asset, loader)) {
                                pendingRequests++;
                            }
                        }

                        // The attribution asset is built directly from its value with the
                        // attribution config and is prepared before registration. Ads without an
                        // attribution value skip this step.
                        if (ad.attribution != null && ad.attribution.hasValue()) {
                            Asset asset = new Asset(ad.attribution.value);
                            asset.config = ImageLoader.configFor(Kind.ATTRIBUTION);
                            this.imageLoader.prepare(asset);
                            asset.listener = this.imageCallback;
                            if (this.registerRequest(asset, loader)) {
                                pendingRequests++;
                            }
                        }
                    }

                    // With nothing pending, every image is already cached and the loader is
                    // flushed now.
                    if (pendingRequests == 0) {
                        this.flushLoader(loader);
                    }
                }
            } catch (AdError e) {
                error = e;
            } catch (Throwable t) {
                error = new WrappedException(t);

                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }

            // On failure the loader is removed first and the error is dispatched afterwards, the
            // reverse of the order used by load.
            if (error != null) {
                this.removeLoader(listener);

                dispatchError(error, new NativeEventDispatcher(listener, this));
            }
        }
    }

    /**
     * Action à effectuer lorsque le chargeur signale une erreur : le chargeur est supprimé et l'erreur transmise.
     *
     * @param listener L'écouteur.
     * @param error L'erreur.
     */
    @Override
    public final void onLoadFailed(BribeTraNativeEventListener listener, AdError error) {
        // Removing the loader first drops its pending image requests and detaches the old
        // dispatcher before the error is delivered through a fresh one.
        this.removeLoader(listener);

        dispatchError(error, new NativeEventDispatcher(listener, this));
    }

    /**
     * Action à effectuer pour supprimer une publicité native du cache.
     *
     * @param ad La publicité en cache à supprimer.
     */
    public final void destroyAd(NativeAd ad) {
        // Delegates to unloadAd and adds a catch around it.
        try {
            Logger.debug(NativeBridge.decode(""));

            this.unloadAd(ad);
        } catch (Throwable t) {
            Logger.error(NativeBridge.decode(""), t);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
        }
    }

    /**
     * Action à effectuer lorsqu'une image téléchargée est disponible : elle est affichée dans les ImageView qui l'attendent.
     */
    @Override
    public final void onImageLoaded(Asset image, Bitmap bitmap) {
        // Matching uses identity, so only views registered with this exact asset instance receive
        // the bitmap.
        try {
            synchronized (this.viewImageMap) {
                Iterator<Entry<ImageView, Asset>> iterator = this.viewImageMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<ImageView, Asset> entry = iterator.next();

                    if (entry.getValue() != image) {
                        continue;
                    }

                    ImageView view = entry.getKey();

                    try {
                        // A failing setImageBitmap is reported, but the entry is still removed, so
                        // that view is not retried.
                        view.setImageBitmap(bitmap);
                    } catch (Throwable t) {
                        Logger.error(NativeBridge.decode(""), t);
                        ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
                    }

                    // Each view receives the bitmap once. Its entry is removed so a later download
                    // for the same asset leaves it untouched.
                    iterator.remove();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.decode(""), t);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
        }
    }

    /**
     * Journalise et signale une erreur de téléchargement d'image.
     */
    @Override
    public final void onError(Throwable t) {
        // Download errors are only logged and reported. No view or listener is notified from here.
        Logger.error(NativeBridge.decode(""), t);
        ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
    }

    /**
     * Délie une publicité native d'un ViewGroup.
     *
     * @param parent Le ViewGroup auquel est attaché la publicité native.
     * @param ad La publicité a retirer.
     */
    public final void unbindAd(final ViewGroup parent, final NativeAd ad) {
        // Null, non-wrapper and destroyed ads are ignored. Other calls are moved to the main
        // thread.
        if (ad != null && ad instanceof NativeAdWrapper) {
            try {
                NativeAdWrapper wrapper = (NativeAdWrapper) ad;

                if (wrapper.destroyed) {
                    return;
                }

                if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                    ListenerNotifier.runOnMainThread(NativeBridge.decode(""), new Runnable() {
                        @Override
                        public void run() {
                            unbindAd(parent, ad);
                        }
                    });

                    return;
                }

                // When a parent is given, unbinding happens only if it is the container the ad is
                // bound to. A null parent unbinds from wherever the ad is bound.
                if (parent != null && wrapper.viewHandler.container != parent) {
                    return;
                }

                wrapper.owner.unregisterView(ad);
            } catch (Throwable t) {
                Logger.error(NativeBridge.decode(""), t);
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }
        }
    }

    /**
     * Décharge une publicité native.
     *
     * @param ad La publicité à décharger.
     */
    public final void unloadAd(final NativeAd ad) {
        // Null, non-wrapper and destroyed ads are ignored, and other calls are moved to the main
        // thread before the ad is unbound from its view.
        if (ad != null && ad instanceof NativeAdWrapper) {
            try {
                NativeAdWrapper wrapper = (NativeAdWrapper) ad;

                if (wrapper.destroyed) {
                    return;
                }

                if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                    ListenerNotifier.runOnMainThread(NativeBridge.decode(""), new Runnable() {
                        @Override
                        public void run() {
                            unloadAd(ad);
                        }
                    });

                    return;
                }

                wrapper.owner.unregisterView(ad);

                // The owner is destroyed only when every other ad it produced is already
                // destroyed. The loop stops at the first live sibling. For example, with three
                // ads, unloading the first two keeps the owner, and unloading the third destroys
                // it.
                boolean recycle = true;
                for (Iterator<NativeAdWrapper> iterator = wrapper.owner.getAds().iterator(); recycle && iterator.hasNext();) {
                    NativeAdWrapper other = iterator.next();

                    if (other != wrapper) {
                        recycle &= other.destroyed;
                    }
                }

                if (recycle) {
                    (new Object[1])[0] = wrapper.owner.getProvider().getNetworkName();

                    wrapper.owner.destroy();
                }

                // The ad itself is always destroyed after unbinding, so later calls for it return
                // early on the destroyed flag.
                wrapper.destroy();

                this.cleanupStaleRequests();
            } catch (Throwable t) {
                Logger.error(NativeBridge.decode(""), t);
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }
        }
    }
}
