/*
 * Tracks the visibility of the window holding this view and calls one listener whenever that value
 * changes. Attach reads the current window visibility, window callbacks pass each new value
 * through, and detach forces GONE. All three go through a single change filter, and any error is
 * logged and reported under the native format.
 */
package com.bribetra.sdk.view;

import android.content.Context;
import android.view.View;

import app.loader.NativeBridge;

import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

/**
 * Une vue surveillant sa visibilité fenêtre principale
 */
public final class WindowVisibilityView extends View {

    /**
     * Listener d'événements de visibilité
     */
    public interface VisibilityListener {
        void onVisibilityChanged();
    }

    /**
     * Starts at GONE, so attaching to a GONE window raises no callback, while attaching to a
     * visible window does.
     */
    public int visibility = View.GONE;
    public VisibilityListener visibilityListener = null;

    public WindowVisibilityView(Context context) {
        super(context);
    }

    /**
     * Gère un changement de visibilité
     *
     * @param visibility Visibility
     */
    private void updateVisibility(int visibility) {
        // Repeated values are dropped, so the listener runs only on real changes. The field is
        // updated before the call, so the listener reads the new value.
        if (visibility != this.visibility) {
            this.visibility = visibility;
            if (this.visibilityListener != null) this.visibilityListener.onVisibilityChanged();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            updateVisibility(getWindowVisibility());
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, e);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Detach reports GONE whatever the window state, so the listener learns that the view
            // has left.
            updateVisibility(GONE);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, e);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            this.setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
            );
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, e);
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int winVisibility) {
        super.onWindowVisibilityChanged(winVisibility);
        try {
            updateVisibility(winVisibility);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.NATIVE, e);
        }
    }
}
