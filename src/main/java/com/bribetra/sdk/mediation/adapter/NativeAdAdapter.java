/*
 * Serves a native ad from this network whose content comes from the response JSON, so load fetches
 * nothing and reports success to the mediation listener at once. getAds builds a single
 * NativeAdWrapper from the parsed response on first use and keeps it until destroy. Impressions
 * and clicks are reported through an SDK tracking request plus pings to each URL in a list from
 * the response. A click opens a URL from the response, tries a second one if that fails, and tells
 * the click listener only when one of them opened.
 */
package com.bribetra.sdk.mediation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.response.NativeResponse;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.request.MediationRequest;
import com.bribetra.sdk.request.TrackingRequest;
import com.bribetra.sdk.net.request.UrlPingRequest;
import com.bribetra.sdk.util.device.DeviceInfo;
import com.bribetra.sdk.util.launch.view.ViewLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class NativeAdAdapter implements MediationAdapter {

    private AdapterProvider factory = null;

    // Android objects
    private Context context = null;

    // SDK objects
    private JSONObject configJson = null;
    /**
     * Set by configure; getAds reads it, and isReady and getSettings return based on it.
     */
    private NativeResponse adData = null;

    // 1 single ad item returned
    private List<NativeAdWrapper> ads = new ArrayList<NativeAdWrapper>();
    private MediationListener loadListener = null;
    private NativeAdListener clickListener = null;

    private int adCount;

    public NativeAdAdapter(AdapterProvider factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.factory;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adData;
    }

    @Override
    public final boolean isSupported(int zoneId) {
        return true;
    }

    @Override
    public final void configure(JSONObject response) throws FormatException {
        // The raw JSON is kept for getConfigJson next to the parsed response.
        this.configJson = response;
        this.adData = new NativeResponse(response);
    }

    @Override
    public final void load() {
        // Reports success at once, even if configure has not run; readiness is judged separately
        // by isReady.
        if (this.loadListener != null) {
            this.loadListener.onAdLoaded();
        }
    }

    @Override
    public final boolean isReady() {
        // True as soon as configure has parsed a response, since nothing needs to be fetched.
        return this.adData != null;
    }

    @Override
    public final void destroy() {
        // Each cached wrapper releases its click container before the list is cleared, so the next
        // getAds call builds a fresh wrapper.
        for (NativeAdWrapper item : this.ads) {
            item.clickHandler.releaseContainer();
        }
        this.ads.clear();
    }

    private NativeAdWrapper.ImageAsset buildImage(NativeResponse adData, NativeAd.Image.Type iconType, NativeResponse.Dimension iconDimension) {
        // A missing dimension yields a null asset, which leaves the wrapper's icon or cover null.
        if (iconDimension == null) {
            return null;
        }
        NativeAdWrapper.ImageAsset icon = new NativeAdWrapper.ImageAsset(iconType);
        icon.url = iconDimension.name;
        icon.width = iconDimension.width;
        icon.height = iconDimension.height;
        // Alt text from the device is added only when the response's active flag is set.
        if (adData.active) {
            icon.altText = DeviceInfo.getAltText(this.context);
        }
        return icon;
    }

    @Override
    public final List<NativeAdWrapper> getAds() {
        // The wrapper is built only when the list is empty, so later calls return the same
        // one-item list; a first call before configure would dereference a null response.
        if (this.ads.size() == 0) {
            NativeResponse adData = this.adData;
            NativeAdWrapper item = new NativeAdWrapper<>(this, adData);

            // Text fields are mapped across as the code shows: subtitle becomes the title,
            // imageUrl the description, and description the call to action.
            item.setTitle(adData.subtitle);
            item.setDescription(adData.imageUrl);
            item.setCallToAction(adData.description);
            item.rating = adData.rating;

            // The portrait dimension becomes the icon and the landscape dimension becomes the
            // cover.
            item.icon = this.buildImage(adData, NativeAd.Image.Type.ICON, adData.portrait);
            item.cover = this.buildImage(adData, NativeAd.Image.Type.COVER, adData.landscape);

            this.ads.add(item);
        }

        return this.ads;
    }

    @Override
    public final boolean shouldNotifyImpression() {
        return true;
    }

    @Override
    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.loadListener = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent event) {
    }

    @Override
    public final JSONObject getConfigJson() {
        return this.configJson;
    }

    @Override
    public final void setClickListener(NativeAdListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final View createMediaView(Context context, NativeAd nativeAd, NativeAdConfig config, ViewGroup.LayoutParams params) {
        return null;
    }

    @Override
    public final void notifyImpression(NativeAd nativeAd) {
        // The wrapper's item is cast to NativeResponse, so this method expects a wrapper built by
        // getAds.
        ViewLauncher impressionHelper = new ViewLauncher(
                (NativeResponse) ((NativeAdWrapper) nativeAd).item
        );
        // A single successful tracking event is sent for the impression, and then each URL in the
        // response's categories list is pinged separately.
        TrackingRequest request = new TrackingRequest();
        request.placement = AdFormat.NATIVE;
        request.eventName = NativeBridge.decode("");
        request.mediation = impressionHelper.response;
        request.success = true;
        request.send();
        for (String url : Collections.unmodifiableList(impressionHelper.response.categories)) {
            UrlPingRequest ping = new UrlPingRequest();
            ping.url = url;
            ping.send();
        }
    }

    @Override
    public final Drawable loadDrawable(Context context) {
        return null;
    }

    @Override
    public final View createAdView(Context context, NativeAd nativeAd) {
        return null;
    }

    /**
     * The response's fields are not named after what they hold: its required first string (title) is the click
     * URL, ctaText the fallback URL, and its two lists the impression and click trackers.
     */
    @Override
    public final void performClick(Context context, NativeAd nativeAd) {
        ViewLauncher launcher = new ViewLauncher((NativeResponse) ((NativeAdWrapper) nativeAd).item);
        // The click is tracked first, then each URL in blockedCategories is pinged with the
        // response's active flag, and only after that is the click URL opened.
        MediationRequest request = new MediationRequest();
        request.placement = AdFormat.NATIVE;
        request.adUnitId = NativeBridge.decode("");
        request.mediation = launcher.response;
        request.send();
        for (String url : Collections.unmodifiableList(launcher.response.blockedCategories)) {
            UrlPingRequest ping = new UrlPingRequest();
            ping.url = url;
            ping.active = launcher.response.active;
            ping.send();
        }
        // Falls back to the second URL when the first one cannot be opened.
        boolean opened = ViewLauncher.openUrl(context, launcher.response.title);
        // Example: if the title URL opens, the fallback is not tried and the listener is told. If
        // neither URL opens, no click is reported, even though the tracking request and pings have
        // already been sent.
        if ((!opened ? ViewLauncher.openUrl(context, launcher.response.ctaText) : opened) && this.clickListener != null) {
            this.clickListener.onAdClicked(nativeAd);
        }
    }

    @Override
    public final void prepareView(Context context, NativeAd nativeAd) {
    }

    @Override
    public final void dispatch(NativeAd nativeAd, ReportEvent event) {

    }

    /**
     * Registration is left to the wrapper, passing true as its second argument; unregisterView
     * below likewise delegates to the wrapper.
     */
    @Override
    public final void registerView(NativeAd nativeAd, ViewGroup viewGroup) {
        ((NativeAdWrapper) nativeAd).registerView(viewGroup, true);
    }

    @Override
    public final void unregisterView(NativeAd nativeAd) {
        ((NativeAdWrapper) nativeAd).unregisterView();
    }

    @Override
    public final void release() {
    }

}
