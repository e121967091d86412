/*
 * Drives the interstitial lifecycle on Android. start prepares shared state and may wipe stored
 * data, load begins fetching, and show either asks a lazily built loader to present an ad or, soon
 * after start, hands the ad to an AdManager. Each public entry point re-posts itself to the main
 * thread when called from another thread, so the loader and the fields below are only touched on
 * the UI thread. Shared state is the start timestamp, the loader and the interstitial currently
 * shown, which the close listener clears. Failures go through handleError, which logs them and,
 * for show only, notifies the interstitial callbacks.
 */
package com.bribetra.sdk.ads;

import android.app.Activity;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraInterstitialEventListener;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.cache.info.AdInfoLoader;
import com.bribetra.sdk.ad.request.AdRequestManager;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.request.PlacementState;
import com.bribetra.sdk.core.request.interstitial.AdManager;
import com.bribetra.sdk.ad.request.interstitial.InterstitialCallbacks;
import com.bribetra.sdk.ad.request.interstitial.InterstitialLoader;
import com.bribetra.sdk.ad.cache.AdResponseStore;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.error.common.MissingActivityException;
import com.bribetra.sdk.error.common.StateException;
import com.bribetra.sdk.error.common.WrappedException;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.LocalData;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.util.reset.ResetChecker;
import com.bribetra.sdk.util.device.VersionChecker;

import java.util.concurrent.Callable;

/**
 * Process-wide singleton, created by getInstance with double-checked locking on the class object.
 */
public class InterstitialManager {

    private static InterstitialManager instance = null;

    private CacheManager cacheManager = null;
    private AdInfoLoader adInfoLoader = null;
    private InterstitialCallbacks eventDispatcher = null;
    private InterstitialLoader loader = null;

    /**
     * Wall-clock milliseconds of the last start that finished without error. It stays zero until
     * then, so in show the startup window check fails, because 0 plus the startup duration is far
     * below the current time.
     */
    private long startedAt = 0L;

    /**
     * Non-null while an interstitial handed to an AdManager is live. show returns early while it
     * is set, and closeListener.onClosed resets it to null.
     */
    private AdManager currentInterstitial = null;

    /**
     * Only the singletons are captured here; the loader is built on first use by getLoader.
     */
    private InterstitialManager() {
        this.cacheManager = CacheManager.getInstance();
        this.adInfoLoader = AdInfoLoader.getInstance();
        this.eventDispatcher = InterstitialCallbacks.getInstance();
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the loader once, with double-checked locking on this, wiring every collaborator for
     * AdFormat.INTERSTITIAL. The cache manager, placement cache and mediation registry given to
     * the request manager are the same objects given to the loader, so both share one view of
     * placement and mediation state.
     */
    private InterstitialLoader getLoader() {
        if (this.loader == null) {
            synchronized (this) {
                if (this.loader == null) {
                    EventReporter eventReporter = EventReporter.getInstance();
                    MediationRegistry mediationRegistry = MediationRegistry.getInstance();
                    AdResponseStore responseStore = new AdResponseStore(AdFormat.INTERSTITIAL);
                    PlacementState placementState = new PlacementState(AdFormat.INTERSTITIAL, this.cacheManager);
                    SharedLimiter settingsStore = SharedLimiter.getInstance();
                    LoaderFactory loaderFactory = LoaderFactory.forFormat(AdFormat.INTERSTITIAL);
                    PlacementCache placementCache = PlacementCache.getInstance();
                    AdRequestManager requestManager = new AdRequestManager(
                            AdFormat.INTERSTITIAL,
                            this.cacheManager,
                            placementState,
                            placementCache,
                            mediationRegistry
                    );
                    MediationMonitor mediationMonitor = MediationMonitor.getInstance();
                    this.loader = new InterstitialLoader(
                            this.cacheManager,
                            eventReporter,
                            this.eventDispatcher,
                            mediationRegistry,
                            responseStore,
                            requestManager,
                            settingsStore,
                            loaderFactory,
                            placementCache,
                            mediationMonitor
                    );
                }
            }
        }
        return this.loader;
    }

    /**
     * Off the main thread the call is posted back and returns at once, so the caller never sees
     * its outcome. Errors are logged at ERROR but not dispatched to listeners.
     */
    public void start(final Activity activity) {
        AdError error = null;

        try {
            // Runs before the thread check, so the activity is recorded even on the off-thread
            // call that only re-posts itself.
            AppContext.set(activity);

            // Si on n'est pas sur le thread UI
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                Runnable action = new Runnable() {

                    public void run() {
                        InterstitialManager.this.start(activity);
                    }
                };
                ListenerNotifier.runOnMainThread(NativeBridge.decode(""), action);
                return;
            }

            Logger.info(NativeBridge.decode(""));
            VersionChecker.requireMinimumVersion();

            // A null activity is rejected here, after the thread hop and the version check, and
            // before any component receives it.
            if (activity == null) {
                throw new MissingActivityException(NativeBridge.decode(""));
            }

            this.adInfoLoader.setActivity(activity);

            ResetChecker.init(activity);

            AppContext.setCurrentActivity(activity);

            CacheManager.checkRequirements(activity, false);

            // markResetDone runs last, so if clearing the event reporter, cache or local data
            // throws, the reset is still required and is retried on the next start.
            if (ResetChecker.isResetRequired()) {
                Logger.info(NativeBridge.decode(""));
                EventReporter.getInstance().reset();
                CacheManager.getInstance().clear();
                LocalData.reset();
                ResetChecker.markResetDone();
            }

            // On the first start this call also creates the loader through getLoader.
            this.getLoader().resetIfIdle();

            // Set only after every step above succeeded, so a failed start never opens the startup
            // window used by show.
            this.startedAt = System.currentTimeMillis();

        } catch (AdError e) {
            error = e;
        } catch (Throwable e) {
            ErrorReportingHelper.report(NativeBridge.decode(""), e);
            error = new WrappedException(e);
        }

        if (error != null) {
            handleError(error, Logger.Level.ERROR, false);
        }

    }

    /**
     * Off the main thread this blocks while the same method runs on the main thread, with null as
     * the fallback value. On the main thread it reads the loader's sessionId, creating the loader
     * if needed. Any failure is logged and reported, and null is returned.
     */
    public String getAdId() {
        String adId = null;

        try {
            // Si on n'est pas sur le thread UI
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                Callable<String> task = new Callable<String>() {

                    @Override
                    public String call() throws Exception {
                        return InterstitialManager.this.getAdId();
                    }

                };
                adId = ListenerNotifier.callOnMainThread(task, null);
            } else {

                adId = InterstitialManager.this.getLoader().sessionId;

            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), e);
        }

        return adId;
    }

    /**
     * Same main-thread pattern as getAdId, but returns the loader's getCountryCode result; null on
     * any failure.
     */
    public String getRequestId() {
        String id = null;

        try {

            // Si on n'est pas sur le thread UI
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                Callable<String> task = new Callable<String>() {

                    @Override
                    public String call() throws Exception {
                        return InterstitialManager.this.getRequestId();
                    }

                };
                id = ListenerNotifier.callOnMainThread(task, null);
            } else {

                id = InterstitialManager.this.getLoader().getCountryCode();

            }

        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), e);
        }

        return id;
    }

    /**
     * Off the main thread it waits for the main-thread run, so the caller still receives the
     * boolean. The result is true only when startLoad returned without throwing. Errors are logged
     * at the error's own default level and not dispatched.
     */
    public boolean load(final Activity activity) {
        AdError error = null;
        boolean isLoading = false;

        try {
            AppContext.set(activity);

            // Si on n'est pas sur le thread UI
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                Callable<Boolean> task = new Callable<Boolean>() {

                    @Override
                    public Boolean call() {
                        return InterstitialManager.this.load(activity);
                    }

                };
                return ListenerNotifier.runOnMainThreadAndWait(task);
            }

            Logger.info(NativeBridge.decode(""));
            VersionChecker.requireMinimumVersion();

            if (activity == null) {
                throw new MissingActivityException(NativeBridge.decode(""));
            }

            this.adInfoLoader.setActivity(activity);

            AppContext.setCurrentActivity(activity);

            CacheManager.checkRequirements(activity, true);

            this.getLoader().startLoad();
            isLoading = true;

        } catch (AdError e) {
            error = e;
        } catch (Throwable e) {
            ErrorReportingHelper.report(NativeBridge.decode(""), e);
            error = new WrappedException(e);
        }

        if (error != null) {
            handleError(error, error.defaultLevel(), false);
        }

        return isLoading;
    }

    /**
     * Returns silently, without an error, when an interstitial is already live or the minimum
     * interval has not passed. Other failures are dispatched to onLoadError.
     */
    public void show(final Activity activity) {
        AdError error = null;
        boolean soonAfterStart = false;

        try {
            AppContext.set(activity);

            // Si on n'est pas sur le thread UI
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                Runnable action = new Runnable() {

                    public void run() {
                        InterstitialManager.this.show(activity);
                    }
                };
                ListenerNotifier.runOnMainThread(NativeBridge.decode(""), action);
                return;
            }

            Logger.info(NativeBridge.decode(""));
            VersionChecker.requireMinimumVersion();

            if (activity == null) {
                throw new MissingActivityException(NativeBridge.decode(""));
            }

            if (this.currentInterstitial != null) {
                Logger.info(NativeBridge.decode(""));
                return;
            }

            SdkConfig config = this.cacheManager.getValidEntry(true, true);

            // Si l'intervalle minimum entre deux interstitials n'a pas écoulé
            long now = System.currentTimeMillis();
            long lastTime = AdManager.getLastShowTime();
            // Example: last show at 10000, minimum interval 30000, now 25000 gives 40000 > 25000,
            // so the call is skipped. A last show time later than now fails the first test and
            // does not block.
            if (lastTime <= now && (lastTime + SdkConfig.getMinInterval(config) > now)) {
                Logger.warn(NativeBridge.decode(""));
                return;
            }

            // When the activity is blocked the window is not checked and soonAfterStart stays
            // false, so no AdManager fallback can happen.
            if (!AppContext.isBlocked(activity)) {
                // Vrai si l'appel survient peu après start()
                SdkConfig startupConfig = this.cacheManager.getValidEntry(true, true);
                now = System.currentTimeMillis();
                lastTime = this.startedAt;
                // Example: startedAt 1000, startup duration 5000, now 4000 gives 6000 > 4000, so
                // soonAfterStart becomes true and the loader gets false as its first argument.
                if (lastTime <= now && (lastTime + SdkConfig.getStartupDuration(startupConfig) > now)) {
                    soonAfterStart = true;
                }
            }

            CacheManager.checkRequirements(activity, true);

            AppContext.setCurrentActivity(activity);

            this.getLoader().load(!soonAfterStart, false);

        } catch (StateException e) {
            // Only within the startup window is a StateException replaced by an AdManager. In that
            // case error is cleared at the end so the outer handleError is skipped, and failures
            // of the AdManager path are reported on their own.
            error = e;
            // Peu après start(), l'interstitiel est confié à un AdManager au lieu de signaler l'erreur
            if (soonAfterStart) {
                WrappedException showError;
                try {
                    this.currentInterstitial = new AdManager(
                            activity,
                            this.cacheManager,
                            this.eventDispatcher,
                            this.getLoader()
                    );
                    // Without this listener currentInterstitial would never return to null and
                    // every later show would stop at the live-interstitial check.
                    this.currentInterstitial.closeListener = this.closeListener;
                    AdManager interstitial = this.currentInterstitial;
                    WrappedException startError;
                    try {
                        Logger.info(NativeBridge.decode(""));
                        interstitial.startTime = System.currentTimeMillis();
                        InterstitialCallbacks dispatcher = interstitial.eventDispatcher;
                        BribeTraInterstitialEventListener listener = interstitial.listener;
                        // The listener is added to the dispatcher's internal list before
                        // interstitial.start() runs, synchronizing on that list object itself.
                        synchronized (dispatcher.internalListeners) {
                            dispatcher.internalListeners.add(listener);
                        }
                        interstitial.start();
                        startError = null;
                    } catch (Throwable startFailure) {
                        ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.INTERSTITIAL, startFailure);
                        startError = new WrappedException(startFailure);
                    }
                    if (startError != null) {
                        // Start failures go to AdManager's own error handler, not to this class's
                        // handleError.
                        AdManager.handleError(startError);
                    }
                    showError = null;
                } catch (Throwable failure) {
                    ErrorReportingHelper.report(NativeBridge.decode(""), failure);
                    showError = new WrappedException(failure);
                }
                if (showError != null) {
                    // Failure to build or configure the AdManager is logged at ERROR and
                    // dispatched to onLoadError.
                    handleError(showError, Logger.Level.ERROR, true);
                }
                error = null;
            }
        } catch (AdError e) {
            error = e;
        } catch (Throwable e) {
            ErrorReportingHelper.report(NativeBridge.decode(""), e);
            error = new WrappedException(e);
        }

        if (error != null) {
            handleError(error, Logger.Level.ERROR, true);
        }

    }

    /**
     * A field initializer, so it is set when the constructor runs and is ready whenever show
     * assigns it to a new AdManager.
     */
    private AdManager.CloseListener closeListener = new AdManager.CloseListener() {

        @Override
        public void onClosed() {
            InterstitialManager.this.currentInterstitial = null;
        }

    };

    /**
     * Logs at the given level and, only when dispatch is true (the show paths), notifies
     * onLoadError. Its own failures are logged and reported, so it never throws to the public
     * methods.
     */
    private static void handleError(AdError error, Logger.Level logLevel, boolean dispatch) {
        try {
            error.log(logLevel);
            if (dispatch) {
                InterstitialCallbacks.getInstance().onLoadError(error);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), e);
        }
    }

}
