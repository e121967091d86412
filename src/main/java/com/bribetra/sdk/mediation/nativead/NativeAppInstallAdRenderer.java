/*
 * Renders an app-install native ad into the network's NativeAppInstallAdView. createView builds an
 * empty view from the renderer's context; populateView fills the texts through the base class and
 * makes the first ImageView found the icon.
 */
package com.bribetra.sdk.mediation.nativead;

import android.content.Context;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

/**
 * Rend une publicité native d'installation d'application dans le gabarit de l'application.
 */
public final class NativeAppInstallAdRenderer extends NativeAdRenderer<NativeAppInstallAdView> {

    public NativeAppInstallAdRenderer(Context context) {
        super(context);
    }

    @Override
    public NativeAppInstallAdView createView() {
        return new NativeAppInstallAdView(this.context);
    }

    /**
     * Désigne à la vue du réseau les vues du gabarit qui montrent le titre, la description, l'appel à l'action et
     * l'icône.
     */
    @Override
    protected void populateView(NativeAdWrapper wrapper, NativeAppInstallAdView nativeAdView) {
        populateTextViews(wrapper, nativeAdView);
        // The list comes from the base class; only its first entry is used, and any further
        // ImageViews are not given to the network view.
        List<ImageView> images = findImageViews(nativeAdView);
        // With no ImageView in the template, no icon view is set and only the texts are bound.
        if (!images.isEmpty()) {
            nativeAdView.setIconView(images.get(0));
        }
    }
}
