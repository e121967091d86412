/*
 * Watches whether a native ad's container is on screen and records one impression for it.
 * startTracking puts a WindowVisibilityView into the container and registers the ad with the
 * shared VisibilityTracker. That tracker polls isVisible and calls reportImpression once the check
 * passes. stopTracking unregisters the ad and removes the added view. The started flag is shared
 * by these calls: reportImpression sets it, and after that startTracking attaches nothing.
 */
package com.bribetra.sdk.nativead.loader;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.view.WindowVisibilityView;

public final class ImpressionTracker {

    private NativeAdWrapper ad;
    public boolean started;
    public ViewGroup container = null;
    WindowVisibilityView trackerView = null;
    /**
     * Fraction of the container's area that must be on screen; 1.0 means the whole container.
     */
    private double visibilityRatio = 1.0;
    /**
     * Reused on every check as the output of getGlobalVisibleRect, so no new Rect is allocated per
     * poll.
     */
    private Rect visibleRect = new Rect();

    public ImpressionTracker(NativeAdWrapper ad) {
        started = false;
        this.ad = ad;
    }

    /**
     * Initiates ImpressionTracker view visibility tracking.
     */
    public final synchronized void startTracking(ViewGroup container) {
        // started is only set by reportImpression, so once an impression has been counted no
        // tracker view is added.
        if (!started) {
            this.container = container;

            this.trackerView = new WindowVisibilityView(container.getContext());
            // VisibilityTracker.register reads the ad's viewHandler.trackerView and sets its
            // listener, so the view must exist before the call below.
            container.addView(trackerView);

            // register with global shared visibility tracker
            VisibilityTracker.getInstance().register(ad);
        }
    }

    /**
     * Whether the view is visible or not.
     */
    public final boolean isVisible() {
        boolean visible;
        // Example with the default ratio 1.0: a 100x200 container needs a visible rect of at least
        // 20000 px; if only 100x150 shows (15000), it is not visible. Alpha below 0.9 on API 11+,
        // no parent or window, or zero measured size also make it not visible.
        try {
            visible = this.container.getParent() != null &&
                    this.container.getWindowToken() != null &&
                    this.container.getVisibility() == View.VISIBLE &&
                    this.container.getWindowVisibility() == View.VISIBLE &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !(this.container.getAlpha() < 0.9F)) &&
                    (
                            this.container.getMeasuredHeight() != 0 ||
                                    this.container.getMeasuredWidth() != 0
                    ) &&
                    this.container.getGlobalVisibleRect(this.visibleRect) &&
                    (long) (this.visibleRect.width() * this.visibleRect.height()) >=
                            (long) (this.container.getWidth() * this.container.getHeight() * this.visibilityRatio);
        } catch (Throwable t) {
            Logger.error(NativeBridge.decode(""), t);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.NATIVE, t);
            // Any exception during the checks is logged and reported, and the view is treated as
            // not visible.
            visible = false;
        }
        return visible;
    }

    /**
     * The started guard makes this one-shot. The analytics event is always sent, but the adapter
     * is notified only if it asks for impression callbacks.
     */
    public final synchronized void reportImpression() {
        if (!started) {
            started = true;

            EventReporter.getInstance().report(
                    this.ad.owner.getProvider().getNetworkName(),
                    AdFormat.NATIVE,
                    null
            );

            MediationAdapter adapter = this.ad.owner;
            if (adapter.shouldNotifyImpression()) {
                adapter.notifyImpression(this.ad);
            }
        }
    }

    public final synchronized void stopTracking() {
        // container is only set by startTracking, so this does nothing if tracking never began.
        if (this.container != null) {
            VisibilityTracker.getInstance().unregister(this.ad);
            this.container.removeView(this.trackerView);
        }
    }

}
