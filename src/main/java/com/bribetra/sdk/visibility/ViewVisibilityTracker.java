package com.bribetra.sdk.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import app.loader.NativeBridge;

import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.DeviceUtils;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.monitor.StateReceiver;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ViewVisibilityTracker {

    private static ViewVisibilityTracker instance = null;
    private Context appContext = null;
    private Set<TrackedView> trackedViews = new HashSet<TrackedView>();
    private Set<VisibilityListener> listeners = new HashSet<VisibilityListener>();
    private StateReceiver monitor;
    private boolean started = false;
    private boolean suspended = false;

    private ViewVisibilityTracker(Context context) {
        this.appContext = context.getApplicationContext();
        this.monitor = new StateReceiver(this.appContext, AdFormat.NATIVE, null);
        this.monitor.stateListener = this.stateListener;
    }

    public static ViewVisibilityTracker getInstance(Context context) {
        if (ViewVisibilityTracker.instance == null) {
            synchronized (ViewVisibilityTracker.class) {
                if (ViewVisibilityTracker.instance == null) {
                    ViewVisibilityTracker.instance = new ViewVisibilityTracker(context);
                }
            }
        }
        return ViewVisibilityTracker.instance;
    }

    /**
     * Registers a view for visibility tracking on this tracker
     * <p/>
     * Only one visibility ratio can be set by view.
     *
     * @param view           The view to track
     * @param visiblePercent The visible percentage threshold. If the tracked view's visibility
     *                       goes up from below this percentage, to above it (or goes down below
     *                       this percentage from above it) then the tracker will call the
     *                       registered listeners about the visibility update.
     *                       Must be a value between 0.0 and 1.0
     */
    public final synchronized void registerView(View view, double visiblePercent) {
        TrackedView tv = this.findTrackedView(view);

        if (tv == null) {
            tv = new TrackedView();
            tv.view = new WeakReference<View>(view);
            tv.ratio = visiblePercent;

            tv.visible = ViewVisibilityTracker.isViewVisible(view, visiblePercent, new Rect());
            this.trackedViews.add(tv);
            this.notifyVisibilityChanged(tv, tv.visible);

            this.start();
        }
    }

    /**
     * Removes a view from this visibility tracker
     *
     * @param view The view to remove
     */
    public final synchronized void removeView(View view) {
        TrackedView tv = this.findTrackedView(view);

        if (tv != null) {
            this.trackedViews.remove(tv);

            if (this.trackedViews.size() == 0) {
                this.stop();
            }
        }
    }

    /**
     * Adds a listener for this tracker.
     * <p/>
     * Calling this method with the same listener many times has no effects.
     *
     * @param listener The listener to add
     */
    public final synchronized void addListener(VisibilityListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes a listener from this tracker
     * <p/>
     * Calling this method multiple times has no effects
     *
     * @param listener the listener to remove
     */
    public final synchronized void removeListener(VisibilityListener listener) {
        this.listeners.remove(listener);
    }

    private synchronized void start() {
        if (!this.started) {
            this.started = true;
            this.suspended = true;
            this.monitor.registerReceivers();
        }

        this.resume();
    }

    private synchronized void resume() {
        if (this.started && this.suspended && DeviceUtils.isScreenOn(this.monitor.context)) {
            this.suspended = false;
            this.updateTrackedViews(false);
        }
    }

    private synchronized void pause() {
        if (!this.suspended) {
            this.updateTrackedViews(true);
            this.suspended = true;
        }
    }

    private synchronized void stop() {
        if (this.started) {
            this.updateTrackedViews(true);
            this.monitor.unregisterReceivers();
            this.started = false;
            this.suspended = false;
        }
    }

    private synchronized void updateTrackedViews(boolean force) {
        try {
            if (this.started && !this.suspended) {
                final Rect r = new Rect();

                Iterator<TrackedView> it = this.trackedViews.iterator();
                while (it.hasNext()) {
                    if (!this.updateViewVisibility(it.next(), r)) {
                        it.remove();
                    }
                }

                if (!force) {
                    if (this.trackedViews.size() > 0) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public final void run() {
                                ViewVisibilityTracker.this.updateTrackedViews(false);
                            }
                        };

                        ListenerNotifier.postDelayed(NativeBridge.spu(""), runnable, 500L);
                    } else {
                        this.stop();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }

    private synchronized boolean updateViewVisibility(TrackedView tv, Rect buffer) {
        View view = tv.view.get();

        if (view == null) {
            return false;
        } else {
            boolean previousVisibility = tv.visible;
            tv.visible = ViewVisibilityTracker.isViewVisible(view, tv.ratio, buffer);
            if (tv.visible != previousVisibility) {
                this.notifyVisibilityChanged(tv, tv.visible);
            }

            return true;
        }
    }

    private synchronized void notifyVisibilityChanged(TrackedView tv, boolean isVisible) {
        View view = tv.view.get();

        if (view != null) {
            for (VisibilityListener listener : this.listeners) {
                try {
                    listener.onVisibilityChanged(view, isVisible);
                } catch (Throwable t) {
                    Logger.error(NativeBridge.spu(""), t);
                    ErrorReportingHelper.report(NativeBridge.spu(""), t);
                }
            }
        }
    }

    private synchronized TrackedView findTrackedView(View view) {
        TrackedView result = null;

        for (TrackedView tv : this.trackedViews) {
            if (tv.view.get() == view) {
                result = tv;
                break;
            }
        }
        return result;
    }

    /**
     * Determine if a view is visible on screen at least at the given ratio
     *
     * @param view  The view to consider
     * @param ratio The visibility ratio (see {@link #registerView(View, double)})
     * @return true if the view is properly displayed on screen, false otherwise
     */
    public static boolean isVisible(View view, double ratio) {
        return ViewVisibilityTracker.isViewVisible(view, ratio, new Rect());
    }

    // Suspends tracking when the monitored state turns off and resumes it when it turns back on
    private StateReceiver.StateListener stateListener = new StateReceiver.StateListener() {
        @Override
        public final void onStateChanged(boolean foreground) {
            try {
                if (!foreground) {
                    ViewVisibilityTracker.this.pause();
                } else {
                    ViewVisibilityTracker.this.resume();
                }
            } catch (Throwable t) {
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, t);
            }
        }
    };

    private static boolean isViewVisible(View view, double ratio, Rect buffer) {
        boolean result = false;

        try {
            if (view.getParent() == null ||
                    view.getWindowToken() == null ||
                    view.getVisibility() != View.VISIBLE ||
                    view.getWindowVisibility() != View.VISIBLE) {
                result = false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && view.getAlpha() < 0.9F) {
                result = false;
            } else if (view.getMeasuredHeight() == 0 && view.getMeasuredWidth() == 0) {
                result = false;
            } else if (!view.getGlobalVisibleRect(buffer)) {
                result = false;
            } else {
                long visiblePixels = buffer.width() * buffer.height();
                long viewMinPixels = (long) ((double) (view.getWidth() * view.getHeight()) * ratio);

                result = visiblePixels >= viewMinPixels;
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }

        return result;
    }

    private final class TrackedView {
        public WeakReference<View> view;
        public boolean visible;
        public double ratio;
    }

    public interface VisibilityListener {

        void onVisibilityChanged(View view, boolean isVisible);

    }

}
