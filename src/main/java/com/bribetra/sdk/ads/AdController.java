/*
 * Keeps one process-wide registry of ad instances, keyed by activity, format and slot, and offers
 * load, show, destroy, mute and query calls over it. Each public call first checks whether it is
 * on the UI thread. If not, it reposts itself to the main thread through ListenerNotifier and
 * returns, or, for queries, goes through callOnMainThread with a default value. Access to the
 * shared ads list is guarded by synchronizing on the list itself, and the finder helpers copy
 * their matches out so callers can iterate without holding the lock. The controller registers
 * itself as the listener of every ad it creates and forwards those events, plus its own errors, to
 * the external listener field.
 */
package com.bribetra.sdk.ads;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.ads.instance.AdUnitConfig;
import com.bribetra.sdk.ads.instance.AdInstance;
import com.bribetra.sdk.ads.instance.FullscreenAd;
import com.bribetra.sdk.ads.instance.StandardAd;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.error.common.WrappedException;
import com.bribetra.sdk.banner.error.GenericIssue;
import com.bribetra.sdk.model.ad.placement.AdFormat;
import com.bribetra.sdk.model.ad.placement.AdSlot;
import com.bribetra.sdk.model.report.ReportLevel;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class AdController implements AdInstance.AdEventListener {

    /**
     * Volatile so that the double-checked locking in getInstance publishes the fully built
     * controller to other threads.
     */
    private static volatile AdController instance = null;

    /**
     * Private so that getInstance is the only way to get the controller; it starts with a default
     * config, an empty ad list and no external listener.
     */
    private AdController() {
        this.config = new AdUnitConfig();
        this.ads = new ArrayList<AdInstance>();
        this.listener = null;
    }

    /**
     * Double-checked locking: the unlocked null check avoids taking the monitor on every call, and
     * the second check inside the lock stops two racing threads from both constructing a
     * controller.
     */
    public static AdController getInstance() {
        if (AdController.instance == null) {
            synchronized (InterstitialManager.class) {
                if (AdController.instance == null) {
                    AdController.instance = new AdController();
                }
            }
        }
        return AdController.instance;
    }

    /**
     * Read only when an ad is created, so changing useFullscreenAd later affects new ads but not
     * ones already in the list.
     */
    public AdUnitConfig config;
    /**
     * Shared registry of live ads; every read and write of it happens while synchronized on this
     * list.
     */
    private final List<AdInstance> ads;
    /**
     * External receiver for forwarded events and errors; every forwarder checks it for null, so
     * leaving it unset just drops them.
     */
    public AdInstance.AdEventListener listener;

    /**
     * Returns the first ad whose activity, format and slot all match by reference, or null;
     * getOrCreateAd adds only when this returns null, so through it at most one ad per key is
     * added.
     */
    private AdInstance findAd(Activity activity, AdFormat adFormat, AdSlot adSlot) {
        synchronized (this.ads) {
            for (AdInstance ad : this.ads) {
                if (ad.getActivity() == activity &&
                        ad.getAdFormat() == adFormat &&
                        ad.getAdSlot() == adSlot
                ) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Lookup and insertion run under one lock so two threads cannot both miss and both create an
     * ad for the same key; findAd's nested synchronized on the same list is reentrant.
     */
    private AdInstance getOrCreateAd(Activity activity, AdFormat adFormat, AdSlot adSlot) {
        // reuse existing ad if possible
        synchronized (this.ads) {
            AdInstance result = this.findAd(activity, adFormat, adSlot);

            if (result == null) {
                // else create an ad
                if (this.config.useFullscreenAd) {
                    result = new FullscreenAd(activity, adFormat, adSlot);
                } else {
                    result = new StandardAd(activity, adFormat, adSlot);
                }
                // Registering this controller as the listener is what routes the ad's events into
                // the forwarding methods at the bottom of the class.
                result.setListener(this);
                this.ads.add(result);
            }

            return result;
        }
    }

    /**
     * Builds a new list of this activity's ads under the lock, so callers may remove from ads
     * while iterating the result.
     */
    private List<AdInstance> getAdsForActivity(Activity activity) {
        List<AdInstance> result = new ArrayList<AdInstance>();

        synchronized (this.ads) {
            for (AdInstance ad : this.ads) {
                if (ad.getActivity() == activity) {
                    result.add(ad);
                }
            }
        }

        return result;
    }

    /**
     * Same copy-out pattern as getAdsForActivity, but filtered by each ad's own isCompatibleWith
     * rule instead of activity identity.
     */
    private List<AdInstance> getCompatibleAds(Activity activity) {
        List<AdInstance> result = new ArrayList<AdInstance>();

        synchronized (this.ads) {
            for (AdInstance ad : this.ads) {
                if (ad.isCompatibleWith(activity)) {
                    result.add(ad);
                }
            }
        }

        return result;
    }

    /////////////////////////
    ///// API EXPOSED ///////
    /////////////////////////

    public final void destroy(final Activity activity) {
        // check activity
        if (activity == null) {
            // A null activity is ignored silently, with nothing logged or reported.
            return;
        }

        try {
            // Off the UI thread the call reposts itself to the main thread and returns at once;
            // the removal happens later, in that second invocation.
            if (!ListenerNotifier.isUiThread()) {

                ListenerNotifier.runOnMainThread(
                        NativeBridge.spu(""),
                        new Runnable() {
                            @Override
                            public void run() {
                                AdController.this.destroy(activity);
                            }
                        }
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // Iterating the copy from getAdsForActivity lets each ad be removed from ads
                // inside the loop without a ConcurrentModificationException.
                synchronized (AdController.this.ads) {
                    // retrieves all ads of this activity
                    for (AdInstance ad : getAdsForActivity(activity)) {
                        AdController.this.ads.remove(ad);
                        ad.destroy();
                    }
                }
            }

        } catch (Throwable t) {
            // Unlike load and show, failures here are logged and reported but never passed to the
            // listener.
            new WrappedException(t).log();
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }
    }

    /**
     * Only creates or reuses the ad for this activity, format and slot; nothing is shown. Off the
     * UI thread it reposts itself, so any error then surfaces in the reposted run, not in this
     * call.
     */
    public final void load(final Activity activity, final String adUnitId, final String adUnitName) {
        // check activity
        if (activity == null) {
            return;
        }

        // Collected so that both catch paths reach handleError exactly once, after the try.
        AdError error = null;

        // ensure that this logic stay on the UI thread
        try {
            if (!ListenerNotifier.isUiThread()) {

                ListenerNotifier.runOnMainThread(
                        NativeBridge.spu(""),
                        new Runnable() {
                            @Override
                            public void run() {
                                AdController.this.load(activity, adUnitId, adUnitName);
                            }
                        }
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // The id string selects the format, while the name string is parsed into the slot.
                AdFormat adFormat = AdFormat.fromString(adUnitId);

                // parse the adSlot
                AdSlot adSlot = AdSlot.parse(adUnitName);

                // this format uses a derived slot
                if (adFormat == AdFormat.NATIVE_FULLSCREEN) {
                    // show applies the same substitution, so a load and a later show with the same
                    // strings resolve to the same key in findAd.
                    adSlot = adSlot.getFullscreenVariant();
                }

                // The return value is unused: the ad stays in ads and is reused by a later show
                // with the same key.
                this.getOrCreateAd(activity, adFormat, adSlot);
            }
        } catch (AdError t) {
            // AdError subtypes go straight to handleError without an extra report.
            error = t;
        } catch (Throwable t) {
            // Any other throwable is wrapped into an AdError and also reported, so the listener
            // still receives a message.
            error = new WrappedException(t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        if (error != null) {
            this.handleError(error);
        }
    }

    /**
     * Shows one ad at (x, y) for the activity, after first destroying every registered ad that
     * belongs to a different activity.
     */
    public final void show(final Activity activity, final String adUnitId, final String adUnitName, final int x, final int y) {
        // check activity
        if (activity == null) {
            return;
        }

        AdError error = null;

        // ensure that this logic stay on the UI thread
        try {
            if (!ListenerNotifier.isUiThread()) {

                ListenerNotifier.runOnMainThread(
                        NativeBridge.spu(""),
                        new Runnable() {
                            @Override
                            public void run() {
                                AdController.this.show(activity, adUnitId, adUnitName, x, y);
                            }
                        }
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // drop the ads of other activities
                synchronized (AdController.this.ads) {
                    // An explicit iterator is used so that removal during the walk goes through
                    // it.remove(); a for-each loop with ads.remove would throw
                    // ConcurrentModificationException.
                    Iterator<AdInstance> it = AdController.this.ads.iterator();
                    while (it.hasNext()) {
                        AdInstance ad = it.next();
                        if (ad.getActivity() != activity) {
                            it.remove();
                            ad.destroy();
                        }
                    }
                }

                // If any compatible ad is already registered, GenericIssue is thrown before any ad
                // is looked up or created, and it ends in handleError through the catch blocks.
                if (!this.getCompatibleAds(activity).isEmpty()) {
                    throw new GenericIssue();
                }

                AdFormat adFormat = AdFormat.fromString(adUnitId);

                // parse the adSlot
                AdSlot adSlot = AdSlot.parse(adUnitName);

                // this format uses a derived slot
                if (adFormat == AdFormat.NATIVE_FULLSCREEN) {
                    adSlot = adSlot.getFullscreenVariant();
                }

                // get or create ad
                AdInstance ad = this.getOrCreateAd(activity, adFormat, adSlot);

                // Position is set before show, so a reused ad has its earlier position overwritten
                // before it appears.
                ad.setPosition(x, y);

                ad.show();
            }
        } catch (AdError t) {
            error = t;
        } catch (Throwable t) {
            error = new WrappedException(t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        if (error != null) {
            this.handleError(error);
        }
    }

    /**
     * Applies the flag to every compatible ad; with none, nothing happens. Errors are logged and
     * reported only, never forwarded to the listener.
     */
    public final void setMuted(final Activity activity, final boolean muted) {
        try {
            if (!ListenerNotifier.isUiThread()) {
                ListenerNotifier.runOnMainThread(
                        NativeBridge.spu(""),
                        new Runnable() {
                            @Override
                            public void run() {
                                setMuted(activity, muted);
                            }
                        }
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all compatible ads
                for (AdInstance ad : this.getCompatibleAds(activity)) {
                    ad.setMuted(muted);
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }
    }

    /**
     * Reads the width of the first compatible ad, so with several matches the order in which they
     * were added decides which one answers; 0 covers a null activity, no match, or a failure.
     */
    public final int getWidth(final Activity activity) {
        int result = 0;

        // check activity
        if (activity == null) {
            return result;
        }

        // ensure that this logic stay on the UI thread
        try {
            if (!ListenerNotifier.isUiThread()) {
                // Off the UI thread the query is run on the main thread through callOnMainThread,
                // with 0 passed as the default value.
                result = ListenerNotifier.callOnMainThread(
                        new Callable<Integer>() {
                            @Override
                            public Integer call() {
                                return AdController.this.getWidth(activity);
                            }
                        },
                        0
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all compatible ads
                List<AdInstance> compatibleAds = this.getCompatibleAds(activity);

                // take the first one
                if (!compatibleAds.isEmpty()) {
                    result = compatibleAds.get(0).getWidth();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        return result;
    }

    /**
     * Mirrors getWidth for the height, with the same first-compatible-ad choice and the same 0
     * result on a null activity, no match or failure.
     */
    public final int getHeight(final Activity activity) {
        int result = 0;

        // check activity
        if (activity == null) {
            return result;
        }

        // ensure that this logic stay on the UI thread
        try {
            if (!ListenerNotifier.isUiThread()) {
                result = ListenerNotifier.callOnMainThread(
                        new Callable<Integer>() {
                            @Override
                            public Integer call() {
                                return AdController.this.getHeight(activity);
                            }
                        },
                        0
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all compatible ads
                List<AdInstance> compatibleAds = this.getCompatibleAds(activity);

                // take the first one
                if (!compatibleAds.isEmpty()) {
                    result = compatibleAds.get(0).getHeight();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        return result;
    }

    /**
     * Returns the first compatible ad's unit id, or null when none matches or a throwable is
     * caught; null is also the default given to callOnMainThread.
     */
    public final String getAdUnitId(final Activity activity) {
        String result = null;

        try {
            if (!ListenerNotifier.isUiThread()) {
                result = ListenerNotifier.callOnMainThread(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                return AdController.this.getAdUnitId(activity);
                            }
                        },
                        null
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all compatible ads
                List<AdInstance> compatibleAds = this.getCompatibleAds(activity);

                // take the first one
                if (!compatibleAds.isEmpty()) {
                    result = compatibleAds.get(0).getAdUnitId();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        return result;
    }

    /**
     * Unlike getAdUnitId, this takes the first ad registered for this exact activity rather than
     * the first compatible one, so the two can answer from different ads.
     */
    public final String getAdUnitName(final Activity activity) {
        String result = null;

        try {
            if (!ListenerNotifier.isUiThread()) {
                result = ListenerNotifier.callOnMainThread(
                        new Callable<String>() {
                            @Override
                            public String call() {
                                return AdController.this.getAdUnitName(activity);
                            }
                        },
                        null
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all ads of this activity
                List<AdInstance> allAds = this.getAdsForActivity(activity);

                // take the first one
                if (!allAds.isEmpty()) {
                    result = allAds.get(0).getAdUnitName();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        return result;
    }

    /**
     * Uses the first ad of this activity; -1 is returned when there is none or a throwable is
     * caught, and it is also the default given to callOnMainThread.
     */
    public final int getPlacement(final Activity activity) {
        try {
            if (!ListenerNotifier.isUiThread()) {
                // The main-thread result is returned directly; the final return runs only when no
                // ad matched or an exception was caught.
                return ListenerNotifier.callOnMainThread(
                        new Callable<Integer>() {
                            @Override
                            public Integer call() {
                                return AdController.this.getPlacement(activity);
                            }
                        },
                        -1
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all ads of this activity
                List<AdInstance> activityAds = this.getAdsForActivity(activity);

                // take the first one
                if (!activityAds.isEmpty()) {
                    return activityAds.get(0).getPlacement();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        return -1;
    }

    /**
     * Same selection and -1 fallback as getPlacement, returning the ad type of the activity's
     * first ad.
     */
    public final int getAdType(final Activity activity) {
        try {
            if (!ListenerNotifier.isUiThread()) {
                return ListenerNotifier.callOnMainThread(
                        new Callable<Integer>() {
                            @Override
                            public Integer call() {
                                return AdController.this.getAdType(activity);
                            }
                        },
                        -1
                );
            } else {
                Logger.debug(NativeBridge.spu(""));

                // retrieves all ads of this activity
                List<AdInstance> activityAds = this.getAdsForActivity(activity);

                // take the first one
                if (!activityAds.isEmpty()) {
                    return activityAds.get(0).getAdType();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(
                    NativeBridge.spu(""),
                    ReportLevel.ERROR,
                    t
            );
        }

        return -1;
    }

    /////////////////////////
    /// LISTENER //////
    /////////////////////////

    private void handleError(AdError e) {
        // Logs locally first, then passes only the message text to the listener, if one is set.
        e.log();

        if (this.listener != null) {
            this.listener.onError(e.message);
        }
    }

    /**
     * Each ad calls this through setListener(this); the event is forwarded to the external
     * listener, or dropped when none is set.
     */
    @Override
    public final void onError(String error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    @Override
    public final void onAdLoaded() {
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
    }

    @Override
    public final void onAdShown() {
        if (this.listener != null) {
            this.listener.onAdShown();
        }
    }

    @Override
    public final void onAdClicked() {
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
    }

}
