/*
 * Sends clicks on a native ad's views to the ad's mediation adapter and opens URLs for it.
 * clickListener forwards a tap to performClick, which hands the ad to its owning adapter unless
 * the ad is destroyed. Failures in either path are logged and reported instead of being thrown.
 * releaseContainer detaches the container and clears the click listeners on views in it of the
 * SUPPORTED_VIEWS types.
 */
package com.bribetra.sdk.nativead.loader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.viewcopy.ViewUtil;

import java.util.Arrays;
import java.util.List;

public final class NativeClickHandler {

    /**
     * Classes passed to ViewUtil.visitViews when click listeners are cleared from the container.
     */
    public static final List<Class<? extends View>> SUPPORTED_VIEWS = Arrays.asList(
        NativeAdMediaView.class,
        AdChoicesView.class
    );
    private NativeAdWrapper ad;
    public ViewGroup container;
    /**
     * Catches every Throwable so an adapter failure during a click is reported instead of escaping
     * the click dispatch.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            try {
                NativeClickHandler.this.performClick(v.getContext());
            } catch (Throwable e) {
                Logger.error(NativeBridge.decode(""), e);
                ErrorReportingHelper.report(NativeBridge.decode(""), NativeClickHandler.this.ad.getNetwork(), AdFormat.NATIVE, e);
            }
        }

    };

    public NativeClickHandler(NativeAdWrapper ad) {
        this.ad = ad;
    }

    /**
     * Release le container
     */
    public final void releaseContainer() {
        ViewGroup container;

        // Reading and nulling the field under the lock means only one concurrent caller gets the
        // container. The listener removal then runs outside the lock, and a null container is
        // ignored by removeClickListeners.
        synchronized (this) {
            container = this.container;
            this.container = null;
        }

        this.removeClickListeners(container);
    }

    /**
     * Lance le action pour un click.
     */
    public final void performClick(Context activityContext) {
        // Clicks on a destroyed ad are ignored.
        if (!this.ad.destroyed) {
            MediationAdapter adapter = this.ad.owner;

            adapter.performClick(activityContext, this.ad);
        }
    }

    public final void openUrl(Context activityContext, String urlStr) {
        // With a null context or URL nothing happens.
        if (activityContext != null && urlStr != null) {

            //On a une URL, on fait une tentative d'ouverture de l'URL
            try {
                Uri urlData = Uri.parse(urlStr);
                Intent urlIntent = new Intent(NativeBridge.decode(""), urlData);

                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                if (!(activityContext instanceof Activity)) {
                    urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // If no app can handle the intent, the ActivityNotFoundException is dropped
                // silently; other errors are logged and reported.
                activityContext.startActivity(urlIntent);
            } catch (ActivityNotFoundException e) {
                /*
                 * Ignorée.
                 */
            } catch (Throwable t) {
                Logger.error(NativeBridge.decode(""), t);
                ErrorReportingHelper.report(NativeBridge.decode(""), this.ad.getNetwork(), AdFormat.NATIVE, t);
            }
        }
    }

    /**
     * Supprime les click listeners des vues du container.
     *
     * @param container View à parcourir.
     */
    public final void removeClickListeners(ViewGroup container) {
        if (container != null) {
            ViewUtil.visitViews(container, NativeClickHandler.SUPPORTED_VIEWS, new ViewUtil.ViewVisitor() {

                @Override
                public final void visit(View v) {
                    v.setOnClickListener(null);
                }

            });
        }
    }
}
