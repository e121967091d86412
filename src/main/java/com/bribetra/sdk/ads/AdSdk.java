/*
 * Lazily created singleton entry point that runs the host app's init, start, preload and query
 * calls on the main thread, then drives the info loader, cache, reset check and rewarded manager.
 * Each public action first stores the activity in AppContext and, when called off the main thread,
 * reruns itself there. It then checks the version and the activity before touching the shared
 * singletons. Failures are caught either as AdError or wrapped in WrappedException; init lets the
 * error handle itself, while start and preload log it through handleError. The getters return null
 * when their call fails.
 */
package com.bribetra.sdk.ads;

import android.app.Activity;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.cache.info.AdInfoLoader;
import com.bribetra.sdk.mediation.rewarded.RewardedAdHandler;
import com.bribetra.sdk.mediation.rewarded.RewardedManager;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.error.common.MissingActivityException;
import com.bribetra.sdk.error.common.WrappedException;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.LocalData;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.util.reset.ResetChecker;
import com.bribetra.sdk.util.device.VersionChecker;

import java.util.concurrent.Callable;

/**
 * Classe principale du SDK.
 */
public class AdSdk {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads only see
     * a fully constructed instance.
     */
    private static volatile AdSdk instance = null;
    private AdInfoLoader adInfoLoader = null;

    /**
     * The loader is fetched once here; init and start later hand it the activity.
     */
    private AdSdk() {
        this.adInfoLoader = AdInfoLoader.getInstance();
    }

    public static AdSdk getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two racing threads from each constructing one.
        if (AdSdk.instance == null) {
            synchronized (AdSdk.class) {
                if (AdSdk.instance == null) {
                    AdSdk.instance = new AdSdk();
                }
            }
        }
        return AdSdk.instance;
    }

    /**
     * Traite l'erreur avec le niveau donné.
     *
     * @param notifyReward transmet aussi l'erreur au gestionnaire rewarded
     */
    private static void handleError(final AdError error, final Logger.Level level, final boolean notifyReward) {
        // Every throwable from logging or notifying is swallowed and reported, so handleError
        // never throws into start or preload.
        try {
            error.log(level);

            // Only preload passes true, so only preload failures reach the rewarded handler.
            if (notifyReward) {
                RewardedAdHandler.getInstance().notifyError(error);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
    }

    /**
     * Méthode à appeler pour initialiser la librairie.
     */
    public final void init(final Activity activity) {
        AdError error = null;
        try {
            // AppContext is set before the thread check, so an off-main call still records the
            // activity, even a null one, before rerunning.
            AppContext.set(activity);

            // Off the main thread, the call is queued to the main thread with the same activity
            // and returns at once. The queued rerun passes this check and does the real work.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                ListenerNotifier.runOnMainThread(
                    NativeBridge.spu(""),
                    new Runnable() {
                        @Override
                        public void run() {
                            AdSdk.this.init(activity);
                        }
                    }
                );
                return;
            }

            Logger.debug(NativeBridge.spu(""));
            VersionChecker.requireMinimumVersion();

            if (activity == null) {
                throw new MissingActivityException(NativeBridge.spu(""));
            }

            // ResetChecker is given the activity here, before isResetRequired is queried below.
            this.adInfoLoader.setActivity(activity);
            ResetChecker.init(activity);

            AppContext.setCurrentActivity(activity);

            // Passes false, whereas start and preload pass true.
            CacheManager.checkRequirements(activity, false);

            // Events, cache and local data are cleared before markResetDone. If any clear throws,
            // the reset is left unmarked.
            if (ResetChecker.isResetRequired()) {
                Logger.debug(NativeBridge.spu(""));

                EventReporter.getInstance().reset();
                CacheManager.getInstance().clear();
                LocalData.reset();
                ResetChecker.markResetDone();
            }

            RewardedManager.getInstance().resetIfIdle();
        } catch (AdError e) {
            error = e;
        } catch (Throwable e) {
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
            error = new WrappedException(e);
        }
        if (error == null) {
            return;
        }
        // Unlike start and preload, init lets the error handle itself instead of using
        // handleError. The guard keeps init from ever throwing.
        try {
            error.handle();
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
    }

    /**
     * Permet de récupérer l'id de session
     */
    public final String getSessionId() {
        String sid = null;
        try {
            // Off the main thread, the getter calls itself through callOnMainThread, with null as
            // the second argument, and returns that result. On the main thread it reads sessionId
            // straight from RewardedManager.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                sid = ListenerNotifier.callOnMainThread(
                    new Callable<String>() {

                        @Override
                        public String call() throws Exception {
                            return AdSdk.this.getSessionId();
                        }

                    },
                    null
                );
            } else {
                sid = RewardedManager.getInstance().sessionId;
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
        return sid;
    }

    /**
     * Returns true unless an error is caught. From a background thread it blocks on the
     * main-thread rerun and returns that result, so the caller sees the real outcome, unlike init
     * and preload, which return before the work runs.
     */
    public final boolean start(final Activity activity) {
        boolean successful = true;
        AdError error = null;
        try {
            AppContext.set(activity);

            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                return (
                    ListenerNotifier.runOnMainThreadAndWait(
                        new Callable<Boolean>() {

                            @Override
                            public Boolean call() {
                                return AdSdk.this.start(activity);
                            }
                        }
                    )
                );
            }

            Logger.debug(NativeBridge.spu(""));
            VersionChecker.requireMinimumVersion();

            if (activity == null) {
                throw new MissingActivityException(NativeBridge.spu(""));
            }

            this.adInfoLoader.setActivity(activity);

            AppContext.setCurrentActivity(activity);
            CacheManager.checkRequirements(activity, true);

            // Loading starts only after the version, activity and requirement checks have passed.
            RewardedManager.getInstance().startLoad();
        } catch (AdError e) {
            error = e;
            successful = false;
        } catch (Throwable e) {
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
            error = new WrappedException(e);
            successful = false;
        }

        if (error != null) {
            // Logged at the error's own default level, without notifying the rewarded handler.
            handleError(error, error.defaultLevel(), false);
        }
        return successful;
    }

    /**
     * Permet de récupérer le code de la country
     */
    public final String getCountryCode() {
        String country = null;
        try {
            // Same main-thread routing as getSessionId, with the value read from RewardedManager.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                country = ListenerNotifier.callOnMainThread(
                    new Callable<String>() {

                        @Override
                        public String call() throws Exception {
                            return AdSdk.this.getCountryCode();
                        }

                    },
                    null
                );
            } else {
                country = RewardedManager.getInstance().getCountryCode();
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
        }
        return country;
    }

    /**
     * Effectue un préchargement des ads
     *
     * @param activity Doit être une Activity
     */
    public final void preload(final Activity activity) {
        AdError error = null;
        try {
            AppContext.set(activity);

            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                ListenerNotifier.runOnMainThread(
                    NativeBridge.spu(""),
                    new Runnable() {
                        @Override
                        public void run() {
                            AdSdk.this.preload(activity);
                        }
                    }
                );
                return;
            }

            Logger.debug(NativeBridge.spu(""));
            VersionChecker.requireMinimumVersion();

            if (activity == null) {
                throw new MissingActivityException(NativeBridge.spu(""));
            }

            // Unlike init and start, preload does not pass the activity to the info loader.
            CacheManager.checkRequirements(activity, true);
            AppContext.setCurrentActivity(activity);

            RewardedManager.getInstance().load(true, false);
        } catch (AdError e) {
            error = e;
        } catch (Throwable e) {
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
            error = new WrappedException(e);
        }

        if (error != null) {
            // Preload errors always use the PRELOAD level and are also forwarded to the rewarded
            // handler.
            handleError(error, Logger.Level.PRELOAD, true);
        }
    }
}
