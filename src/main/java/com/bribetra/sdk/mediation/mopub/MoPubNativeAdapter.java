/*
 * Loads native ads for one ad unit through MoPubNative. Each StaticNativeAd that arrives is
 * wrapped in a NativeAdWrapper with its texts and images and added to the loader; load failures go
 * through MoPubErrorMapper to notifyAdError. After display, impressions and clicks go back to the
 * network ad through the container held by the wrapper's view handler. configure must run before
 * fetch, since fetch reads the ad unit id from adInfo and the targeting from the plugin. The
 * view-building hooks return null or do nothing.
 */
package com.bribetra.sdk.mediation.mopub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.nativead2.NativeAdListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdLoader;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.StaticNativeAd;

import org.json.JSONObject;

/**
 * Publicités natives d'une ad unit du réseau, demandées une à une ; le SDK compte les impressions et les clics
 * et en prévient le réseau.
 */
public final class MoPubNativeAdapter extends NativeAdLoader<StaticNativeAd> {

    private MoPubMediation plugin = null;
    private Context context = null;
    /**
     * Kept only so getConfigJson can return the JSON exactly as configure received it.
     */
    private JSONObject configuration = null;
    private MoPubAdInfo adInfo = null;
    /**
     * Maps network error codes to the SDK's own errors, with this adapter as the source.
     */
    MoPubErrorMapper errorHandler = new MoPubErrorMapper(this);
    /**
     * Null until setClickListener runs; performClick checks it before use.
     */
    NativeAdListener listener = null;

    public MoPubNativeAdapter(MoPubMediation plugin, Context context) {
        this.plugin = plugin;
        this.context = context;
    }

    /**
     * One listener instance serves every request that fetch makes.
     */
    private MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {

        @Override
        public final void onNativeLoad(StaticNativeAd ad) {
            // Any exception while building the wrapper is reported through notifyError instead of
            // escaping into the network's callback; in that case the ad is never added.
            try {
                NativeAdWrapper<StaticNativeAd> wrapper = new NativeAdWrapper<>(MoPubNativeAdapter.this, ad);
                wrapper.setTitle(ad.getTitle());
                wrapper.setDescription(ad.getText());
                wrapper.setCallToAction(ad.getCallToAction());
                // createImage gives null for a missing or empty URL, so icon and cover may each be
                // null.
                wrapper.icon = MoPubNativeAdapter.createImage(NativeAd.Image.Type.ICON, ad.getIconImageUrl());
                wrapper.cover = MoPubNativeAdapter.createImage(NativeAd.Image.Type.COVER, ad.getMainImageUrl());
                MoPubNativeAdapter.this.addItem(wrapper);
            } catch (Throwable t) {
                MoPubNativeAdapter.this.notifyError(t);
            }
        }

        @Override
        public final void onNativeFail(MoPubErrorCode errorCode) {
            // The network error code is translated first, so loader code only ever sees the SDK's
            // error type.
            MoPubNativeAdapter.this.notifyAdError(MoPubNativeAdapter.this.errorHandler.toAdError(errorCode));
        }

    };

    @Override
    public final void fetch() {
        // A new MoPubNative is built on every fetch, always with the same networkListener; adInfo
        // must already be set by configure.
        new MoPubNative(this.context, this.adInfo.adUnitId, this.networkListener)
                .makeRequest(this.plugin.targeting.buildTargeting());
    }

    @Override
    public final void releaseItem(StaticNativeAd item) {
        // Called when the loader lets go of an ad, so the network's own resources for it are
        // released.
        item.destroy();
    }

    @Override
    public final void configure(JSONObject configuration) throws FormatException {
        // A null configuration throws DetailException with the network name and leaves the earlier
        // settings in place.
        if (configuration == null) {
            throw new DetailException(this.plugin.getNetworkName());
        }
        // MoPubAdInfo is parsed before configuration is stored, so a parse failure leaves both
        // fields as they were.
        this.adInfo = new MoPubAdInfo(configuration);
        this.configuration = configuration;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adInfo;
    }

    @Override
    public final JSONObject getConfigJson() {
        return this.configuration;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.plugin;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent event) {
    }

    @Override
    public final void setClickListener(NativeAdListener l) {
        this.listener = l;
    }

    /**
     * False for every placement value.
     */
    @Override
    public final boolean isSupported(int placement) {
        return false;
    }

    /**
     * True, so the SDK calls notifyImpression and this adapter reports impressions to the network
     * itself.
     */
    @Override
    public final boolean shouldNotifyImpression() {
        return true;
    }

    @Override
    public final void notifyImpression(NativeAd ad) {
        // The cast only succeeds for wrappers; the network ad is told about the impression
        // together with the container its wrapper holds.
        NativeAdWrapper<StaticNativeAd> wrapper = (NativeAdWrapper<StaticNativeAd>) ad;
        wrapper.item.recordImpression(wrapper.viewHandler.container);
    }

    @Override
    public final void performClick(Context context, NativeAd ad) {
        NativeAdWrapper<StaticNativeAd> wrapper = (NativeAdWrapper<StaticNativeAd>) ad;
        // The network records the click first; the SDK listener is called afterwards, and only
        // when one was set.
        wrapper.item.handleClick(wrapper.viewHandler.container);
        if (this.listener != null) {
            this.listener.onAdClicked(ad);
        }
    }

    /**
     * The wrapper keeps the container, which notifyImpression and performClick later pass to the
     * network.
     */
    @Override
    public final void registerView(NativeAd ad, ViewGroup container) {
        ((NativeAdWrapper<?>) ad).registerView(container, true);
    }

    @Override
    public final void unregisterView(NativeAd ad) {
        ((NativeAdWrapper<?>) ad).unregisterView();
    }

    @Override
    public final void prepareView(Context context, NativeAd ad) {
    }

    @Override
    public final Drawable loadDrawable(Context context) {
        return null;
    }

    @Override
    public final View createAdView(Context context, NativeAd ad) {
        return null;
    }

    @Override
    public final View createMediaView(Context context, NativeAd ad, NativeAdConfig config, ViewGroup.LayoutParams params) {
        return null;
    }

    @Override
    public final void release() {
    }

    /**
     * Builds an image asset of the given type, or returns null when there is no URL: a null or
     * empty URL gives null, and any other URL gives an ImageAsset of that type holding the URL
     * unchanged.
     */
    static NativeAdWrapper.ImageAsset createImage(NativeAd.Image.Type type, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        NativeAdWrapper.ImageAsset image = new NativeAdWrapper.ImageAsset(type);
        image.url = url;
        return image;
    }

}
