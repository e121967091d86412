/*
 * Renders a content native ad into the network's NativeContentAdView. createView builds an empty
 * view from the renderer's context; populateView fills the texts through the base class and makes
 * the first ImageView found the cover image.
 */
package com.bribetra.sdk.mediation.nativead;

import android.content.Context;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Rend une publicité native de contenu dans le gabarit de l'application.
 */
public final class NativeContentAdRenderer extends NativeAdRenderer<NativeContentAdView> {

    public NativeContentAdRenderer(Context context) {
        super(context);
    }

    @Override
    public NativeContentAdView createView() {
        return new NativeContentAdView(this.context);
    }

    /**
     * Désigne à la vue du réseau les vues du gabarit qui montrent le titre, la description, l'appel à l'action et
     * l'image.
     */
    @Override
    protected void populateView(NativeAdWrapper wrapper, NativeContentAdView nativeAdView) {
        populateTextViews(wrapper, nativeAdView);
        // Only the first ImageView counts; any others are not given to the network view.
        List<ImageView> images = findImageViews(nativeAdView);
        // With no ImageView in the template, no cover view is set and only the texts are bound.
        if (!images.isEmpty()) {
            nativeAdView.setCoverView(images.get(0));
        }
    }
}
