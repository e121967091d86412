/*
 * A process-wide singleton that polls registered native ads every 500 ms on the main looper. Each
 * ad whose ImpressionTracker reports it visible gets its impression reported and is dropped from
 * the set. Polling runs only while the tracker is active and not paused. register starts it.
 * Foreground and background changes from a StateReceiver, and visibility changes of each ad's
 * WindowVisibilityView, pause or resume it. It stops when the set empties. All mutable state is
 * guarded by the instance's monitor.
 */
package com.bribetra.sdk.nativead.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.DeviceUtils;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.monitor.StateReceiver;
import com.bribetra.sdk.view.WindowVisibilityView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VisibilityTracker {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VisibilityTracker instance = null;

    private Context context = null;
    private Set<NativeAdWrapper> ads = new HashSet<>();
    private boolean active = false;
    /**
     * The poll loop ends at its next run while paused, because checkVisibility only works and
     * reschedules when not paused.
     */
    private boolean paused = false; // whether tracking is paused
    private StateReceiver lifecycleWatcher;

    /**
     * Going to the background pauses polling and returning to the foreground tries to resume it;
     * errors are reported, not thrown.
     */
    private StateReceiver.StateListener foregroundListener = new StateReceiver.StateListener() {

        @Override
        public final void onStateChanged(boolean foreground) {
            try {
                if (!foreground) {
                    VisibilityTracker.this.pause();
                } else {
                    VisibilityTracker.this.resume();
                }
            } catch (Throwable t) {
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            }
        }

    };

    public static VisibilityTracker getInstance() {
        if (VisibilityTracker.instance == null) {
            synchronized (VisibilityTracker.class) {
                if (VisibilityTracker.instance == null) {
                    VisibilityTracker.instance = new VisibilityTracker(AppContext.get());
                }
            }
        }
        return VisibilityTracker.instance;
    }

    private VisibilityTracker(Context context) {
        this.context = context;
        this.lifecycleWatcher = new StateReceiver(context, AdFormat.NATIVE, null);
        this.lifecycleWatcher.stateListener = this.foregroundListener;
    }

    // Tracker internals.

    private synchronized void start() {
        if (!this.active) {
            this.active = true;
            // Marking paused on first start lets the resume call below pass its paused check and
            // launch the first poll.
            this.paused = true;
            this.lifecycleWatcher.registerReceivers();
        }
        // Called even when already active, so registering a new ad can restart a paused loop.
        this.resume();
    }

    private synchronized void resume() {
        // Resume needs the screen on and at least one tracker view reporting VISIBLE. Requiring
        // paused means a running loop is not doubled, and paused is cleared before checkVisibility
        // because it skips work while paused.
        if (this.active && this.paused && DeviceUtils.isScreenOn(this.context) && this.isAnyAdReady()) {
            this.paused = false;
            this.checkVisibility();
        }
    }

    private synchronized void pause() {
        if (!this.paused) {
            // Only the flag changes; an already posted check sees it and stops rescheduling.
            this.paused = true;
        }
    }

    private synchronized void stop() {
        if (this.active) {
            this.lifecycleWatcher.unregisterReceivers();
            this.active = false;
            // paused is reset so the next start sets it again and resume can launch polling.
            this.paused = false;
        }
    }

    private synchronized void checkVisibility() {
        try {
            if (this.active && !this.paused) {
                // The iterator's remove drops an ad right after its impression is reported, so
                // each ad is reported at most once by this loop.
                Iterator<NativeAdWrapper> iterator = this.ads.iterator();
                while (iterator.hasNext()) {
                    ImpressionTracker tracker = iterator.next().viewHandler;
                    if (tracker.isVisible()) {
                        tracker.reportImpression();
                        iterator.remove();
                    }
                }
                // While ads remain, the next check is posted 500 ms later on the main thread, so
                // view reads after the first run happen there.
                if (this.ads.size() > 0) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            VisibilityTracker.this.checkVisibility();
                        }

                    }, 500);
                } else {
                    // No ads left, so receivers are unregistered and the tracker goes inactive.
                    this.stop();
                }
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""));
        }
    }

    /**
     * Returns true at the first ad whose tracker view reports VISIBLE; an empty set or null views
     * give false. Callers already hold the monitor.
     */
    private boolean isAnyAdReady() {
        boolean ready = false;
        WindowVisibilityView view;
        Iterator<NativeAdWrapper> iterator = this.ads.iterator();

        while (!ready && iterator.hasNext()) {
            view = iterator.next().viewHandler.trackerView;
            ready = view != null ? view.visibility == View.VISIBLE : false; // view might be null
        }
        return ready;
    }

    public final synchronized void register(NativeAdWrapper ad) {
        ads.add(ad);
        // The ad's trackerView must already exist, as set up by ImpressionTracker.startTracking;
        // re-adding an ad leaves the set unchanged.
        ad.viewHandler.trackerView.visibilityListener = this.visibilityListener;
        this.start();
    }

    public final synchronized void unregister(NativeAdWrapper ad) {
        ads.remove(ad);
        ad.viewHandler.trackerView.visibilityListener = null;
        // Removing the last ad ends tracking and unregisters the state receivers.
        if (ads.size() == 0) {
            this.stop();
        }
    }

    /**
     * Shared by every registered tracker view: any change pauses polling if no view is visible and
     * otherwise tries to resume it.
     */
    private WindowVisibilityView.VisibilityListener visibilityListener = new WindowVisibilityView.VisibilityListener() {

        @Override
        public final void onVisibilityChanged() {
            synchronized (VisibilityTracker.this) {
                if (!VisibilityTracker.this.isAnyAdReady()) { // require valid ad to track
                    VisibilityTracker.this.pause();
                } else {
                    VisibilityTracker.this.resume();
                }
            }
        }

    };

}
