/*
 * Wraps a publisher's template layout in a Google Mobile Ads NativeAdView. renderAd first unwraps
 * any earlier render, then clones the container, moves its children into the clone, places the
 * clone inside a fresh NativeAdView from createView and adds that view back into the container.
 * Next, populateView registers the asset views and the ad is attached. The static helpers find
 * asset views by their displayed text or type for subclasses, and removeNativeAdView undoes the
 * wrapping.
 */
package com.bribetra.sdk.mediation.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.loader.NativeBridge;

import com.bribetra.sdk.exception.integration.layout.SettingsException;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.util.viewcopy.CopyStrategy;
import com.bribetra.sdk.util.viewcopy.ViewCopierRegistry;
import com.bribetra.sdk.util.viewcopy.ViewUtil;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdRenderer<T extends NativeAdView> {


    public NativeAdRenderer(Context context) {
        super();
        this.context = context;
        // Supplies container clones and the copy strategy that matches each container type.
        this.wrapper = new ViewCopierRegistry(this.context);
    }

    Context context = null;
    private ViewCopierRegistry wrapper = null;

    /**
     * Returns the first TextView whose text equals the given string, or null; String.equals only
     * matches text that is itself a String, so a styled CharSequence with the same characters is
     * not found.
     */
    protected static TextView findTextView(ViewGroup container, String text) {
        TextView result = null;
        for (View currentChild : ViewUtil.findViews(container, Collections.emptyList())) {
            // Stops the scan once a match is found, so later TextViews with the same text are
            // ignored.
            if (result != null) {
                break;
            }
            if (!(currentChild instanceof TextView)) {
                continue;
            }
            CharSequence textValue = ((TextView) currentChild).getText();
            if (text.equals(textValue)) {
                result = (TextView) currentChild;
            }
        }
        return result;
    }

    /**
     * Remove the NativeAdView of the view hierarchy handled by a NativeAdRender
     */
    public static void removeNativeAdView(ViewGroup container) {
        // Reverses renderAd: the wrapper's first child is the clone holding the template's
        // children, so they move back into the container and the wrapper is emptied.
        NativeAdView adView = ViewUtil.findView(container, NativeAdView.class);

        if (adView != null) {
            container.removeView(adView);
            ViewUtil.moveChildren((ViewGroup) adView.getChildAt(0), container);
            adView.removeAllViews();
        }
    }

    public final void renderAd(NativeAdWrapper adWrapper, ViewGroup container) {
        // first unwrap (maybe there is nothing to do)
        NativeAdView oldNativeAdView = ViewUtil.findView(container, NativeAdView.class);
        // Unwrapping first means rendering again into the same container replaces the wrapper
        // instead of nesting a second one.
        if (oldNativeAdView != null) {
            NativeAdRenderer.removeNativeAdView(container);
        }
        // create wrapper for the NativeAdView
        T nativeAdView = this.createView();
        // add native ad to wrapper
        ViewCopierRegistry registry = this.wrapper;
        // The container's layout params are required because the inner ad container's size is
        // derived from them.
        if (container.getLayoutParams() == null) {
            throw new SettingsException(NativeBridge.spu(""));
        }
        ViewGroup.LayoutParams tplLP = container.getLayoutParams();

        // The clone gets FrameLayout params with the container's width and height, since it sits
        // inside the NativeAdView.
        ViewGroup.LayoutParams adLP = new FrameLayout.LayoutParams(ViewUtil.widthOf(tplLP), ViewUtil.heightOf(tplLP));

        if (container.getLayoutParams() == null) {
            throw new SettingsException(NativeBridge.spu(""));
        }
        ViewGroup adContainer = registry.createClone(container);
        CopyStrategy strategy = registry.findStrategy(container);
        // The container's layout attributes are copied onto the clone before its children are
        // moved over.
        strategy.copyLayout(container, adContainer);
        ViewUtil.moveChildren(container, adContainer);
        strategy = registry.findStrategy(container);
        nativeAdView.addView(adContainer, adLP);
        // The now-empty container receives the NativeAdView at full size; after that populateView
        // can search the wrapped views, and setNativeAd comes last, once asset views are
        // registered.
        container.addView(nativeAdView, strategy.createFullSizeParams(container.getLayoutParams()));

        // associate the NativeAd to the NativeAdView
        this.populateView(adWrapper, nativeAdView);

        // set the native ad
        nativeAdView.setNativeAd((NativeAd) adWrapper.item);
    }

    /**
     * Called once per render, so each render gets a new wrapper view.
     */
    public abstract T createView();

    protected abstract void populateView(NativeAdWrapper wrapper, T nativeAdView);

    /**
     * Désigne à la vue du réseau les vues du gabarit qui montrent le titre, la description et l'appel à l'action.
     */
    protected static void populateTextViews(NativeAdWrapper wrapper, NativeAdView nativeAdView) {
        // An asset is registered only when the ad supplies it; the view may still be null when no
        // TextView shows exactly that text.
        if (wrapper.getTitle() != null) {
            nativeAdView.setTitleView(findTextView(nativeAdView, wrapper.getTitle()));
        }
        if (wrapper.getDescription() != null) {
            nativeAdView.setDescriptionView(findTextView(nativeAdView, wrapper.getDescription()));
        }
        if (wrapper.getCallToAction() != null) {
            nativeAdView.setCallToActionView(findTextView(nativeAdView, wrapper.getCallToAction()));
        }
    }

    /**
     * Collects every ImageView found under the view, in the order ViewUtil.findViews returns them.
     */
    static protected List<ImageView> findImageViews(ViewGroup view) {
        List<ImageView> imageViews = new ArrayList<>();
        for (View child : ViewUtil.findViews(view, Collections.emptyList())) {
            if (child instanceof ImageView) {
                imageViews.add((ImageView) child);
            }
        }
        return imageViews;
    }
}
