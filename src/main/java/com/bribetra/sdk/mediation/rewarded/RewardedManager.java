/*
 * Singleton loader for rewarded ads that connects the shared caches, registry, limiter and a
 * rewarded-format response store to BaseMediationLoader. It also receives the rewarded adapters'
 * callbacks. Adapter events become calls on the BribeTraRewardedEventListener held by
 * RewardedAdHandler, and each call is wrapped so that a throwing callback is logged and reported
 * instead of propagating. Completion uses two flags on the handler. loadFromEntry clears rewarded
 * and hidden, onAdapterClosed sets hidden and onRewardEarned sets rewarded. Whichever of the close
 * and the reward comes second sends onAdCompleted.
 */
package com.bribetra.sdk.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraRewardedEventListener;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.ad.request.AdRequestManager;
import com.bribetra.sdk.ad.request.BaseMediationLoader;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.WaterfallFetcher;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.request.PlacementState;
import com.bribetra.sdk.ad.cache.AdResponseStore;
import com.bribetra.sdk.ad.cache.ResponseCache;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.common.error.AdErrorWrapper;
import com.bribetra.sdk.events.ListEvents;
import com.bribetra.sdk.events.PlainEvents;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.callback.ListenerCallback;
import com.bribetra.sdk.util.event.EventReporter;

public class RewardedManager extends BaseMediationLoader
        implements RewardedMediationListener {

    private static volatile RewardedManager instance = null;

    /**
     * The constructor is private, so getInstance is the only place an instance is built. It always
     * passes RewardedAdHandler as adListener, and the casts to RewardedAdHandler in this class
     * rely on that.
     */
    private RewardedManager(CacheManager cacheManager, EventReporter eventReporter, AdListener adListener,
                            MediationRegistry registry, ResponseCache responseCache, WaterfallFetcher timer,
                            SharedLimiter settingsStore, LoaderFactory loaderFactory, PlacementCache placementCache, MediationMonitor monitor) {
        super(cacheManager, eventReporter, adListener, registry, responseCache, timer, settingsStore, loaderFactory, placementCache, monitor);
    }

    /**
     * Double-checked locking on the class, the same as in RewardedAdHandler. All dependencies are
     * gathered inside the lock only on the first call, so later calls return the cached instance
     * without building anything.
     */
    public static RewardedManager getInstance() {
        if (RewardedManager.instance == null) {
            synchronized (RewardedManager.class) {
                if (RewardedManager.instance == null) {
                    CacheManager cacheManager = CacheManager.getInstance();
                    EventReporter eventReporter = EventReporter.getInstance();
                    RewardedAdHandler handler = RewardedAdHandler.getInstance();
                    MediationRegistry registry = MediationRegistry.getInstance();
                    // No prefix is given, so this store uses the default prefix from its
                    // single-argument constructor. The placement state and request manager below
                    // are new rewarded-format objects, while the others come from shared
                    // getInstance or factory methods.
                    AdResponseStore responseStore = new AdResponseStore(AdFormat.REWARDED);
                    PlacementState placementState = new PlacementState(AdFormat.REWARDED, cacheManager);
                    SharedLimiter settingsStore = SharedLimiter.getInstance();
                    LoaderFactory loaderFactory = LoaderFactory.forFormat(AdFormat.REWARDED);
                    PlacementCache placementCache = PlacementCache.getInstance();
                    AdRequestManager requestManager = new AdRequestManager(AdFormat.REWARDED, cacheManager, placementState, placementCache, registry);
                    MediationMonitor monitor = MediationMonitor.getInstance();

                    // The AdRequestManager goes into the parameter named timer, typed
                    // WaterfallFetcher.
                    RewardedManager.instance = new RewardedManager(cacheManager, eventReporter, handler, registry, responseStore, requestManager, settingsStore, loaderFactory, placementCache, monitor);
                }
            }
        }

        return RewardedManager.instance;
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.REWARDED;
    }

    @Override
    protected final MediationAd createAdapter(boolean isForeground, AdNetworkProvider provider, Context activity) {
        // Callers must pass an Activity as the context, because it is cast before the provider
        // creates the rewarded adapter. isForeground is not used.
        return provider.createRewardedAdapter((Activity) activity);
    }

    @Override
    public final void onAdClicked(RewardedMediationAdapter adapter) {
        // Each adapter callback in this class uses this try block. Any Throwable from the listener
        // dispatch or the loader is logged and reported with the rewarded format, so the exception
        // never reaches the adapter that called in.
        try {
            RewardedAdHandler handler = (RewardedAdHandler) this.adListener;
            ListenerNotifier.dispatch(handler.listener, new ListenerCallback() {
                @Override
                public final void invoke(Object listener) {
                    ((BribeTraRewardedEventListener) listener).onAdFetched();
                }
            });
            // The adapter is passed to the loader's adapter handler with false as the second
            // argument.
            this.adapterHandler.onAdapterReady(adapter, false);
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, null, e);
        }
    }

    @Override
    public final void onAdShowFailed(RewardedMediationAdapter adapter, com.bribetra.sdk.mediation.AdError error) {
        try {
            // The failed adapter is recorded and discarded before the app is told, so the loader
            // has already dropped it when onError reaches the listener.
            this.adapterTracker.onFailed(adapter);
            this.discardAdapter(adapter);
            // The mediation-layer error is wrapped in the SDK's AdError and reported first. It
            // then goes through notifyError, which sends only its message to onError.
            AdError adError = new AdErrorWrapper(error);
            adError.report();
            ((RewardedAdHandler) this.adListener).notifyError(adError);
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, null, e);
        }
    }

    @Override
    public final AdRequest getAdRequest() {
        // Always null for the rewarded format.
        return null;
    }

    @Override
    protected final MediationAd loadFromEntry(WaterfallEntry entry) throws BaseMediationLoader.LoadFailedException {
        RewardedAdHandler handler = (RewardedAdHandler) this.adListener;
        // Both completion flags are cleared before each entry load. Otherwise a reward or close
        // left over from an earlier ad could send onAdCompleted for this one.
        handler.rewarded = false;
        handler.hidden = false;
        return super.loadFromEntry(entry);
    }

    @Override
    protected final void attachMediation(MediationAd adapter) {
        // Only rewarded adapters get this manager as their rewarded listener; any other
        // MediationAd passes through unchanged.
        if (adapter instanceof RewardedMediationAdapter) {
            ((RewardedMediationAdapter) adapter).setRewardedListener(this);
        }
    }

    @Override
    public final void resetIfIdle()
    {
        // prepareReset runs before the inherited idle check and reset.
        this.prepareReset();
        super.resetIfIdle();
    }

    @Override
    protected final void failNotReady() throws ListEvents {
        // Always throws ListEvents to report the not-ready case.
        throw new ListEvents();
    }

    @Override
    protected final void onReset() {}

    @Override
    protected final com.bribetra.sdk.config.SourceType getLoadStrategy() {
        // The rewarded format uses SECONDARY as its load strategy but PRIMARY as its network
        // config.
        return com.bribetra.sdk.config.SourceType.SECONDARY;
    }

    @Override
    protected final com.bribetra.sdk.config.SourceType getNetworkConfig() {
        return com.bribetra.sdk.config.SourceType.PRIMARY;
    }

    @Override
    protected final void failTooSoon() throws PlainEvents {
        // Always throws PlainEvents to report the too-soon case.
        throw new PlainEvents();
    }

    @Override
    protected final void prepareAdapter(MediationAd adapter) {
        // Does the same registration as attachMediation, so an adapter that goes through only one
        // of the two paths still reports rewarded events here.
        if (adapter instanceof RewardedMediationAdapter) {
            ((RewardedMediationAdapter) adapter).setRewardedListener(this);
        }
    }

    @Override
    public final void onAdapterClosed(MediationAd adapter) {
        // The base close handling runs first and outside the try block, so an exception from it is
        // not caught or reported by this method.
        super.onAdapterClosed(adapter);

        try {
            RewardedAdHandler handler = (RewardedAdHandler) this.adListener;
            // hidden is set before any dispatch, so a reward that arrives after the close sees it
            // and sends onAdCompleted itself.
            handler.hidden = true;
            ListenerNotifier.dispatch(handler.listener, new ListenerCallback() {
                @Override
                public final void invoke(Object listener) {
                    ((BribeTraRewardedEventListener) listener).onAdHidden();
                }
            });
            // For example, a reward earned while the ad is showing sets rewarded to true. On
            // close, onAdHidden fires first and then onAdCompleted fires here.
            if (handler.rewarded) {
                ListenerNotifier.dispatch(handler.listener, new ListenerCallback() {
                    @Override
                    public final void invoke(Object listener) {
                        ((BribeTraRewardedEventListener) listener).onAdCompleted();
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, null, e);
        }
    }

    /**
     * Only forwards onAdShown and changes neither completion flag.
     */
    public final void onAdShown() {
        try {

            RewardedAdHandler handler = (RewardedAdHandler) this.adListener;
            ListenerNotifier.dispatch(handler.listener, new ListenerCallback() {
                @Override
                public final void invoke(Object listener) {
                    ((BribeTraRewardedEventListener) listener).onAdShown();
                }
            });
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, null, e);
        }
    }

    public final void onRewardEarned() {
        try {
            RewardedAdHandler handler = (RewardedAdHandler) this.adListener;
            // rewarded is set even when no event fires, so a close that comes later can send
            // onAdCompleted.
            handler.rewarded = true;
            // For example, if the ad closed before the reward callback came in, hidden is already
            // true and onAdCompleted fires here. Otherwise onAdapterClosed sends it later.
            if (handler.hidden) {
                ListenerNotifier.dispatch(handler.listener, new ListenerCallback() {
                    @Override
                    public final void invoke(Object listener) {
                        ((BribeTraRewardedEventListener) listener).onAdCompleted();
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, null, e);
        }
    }
}
