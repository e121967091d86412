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
import com.bribetra.sdk.mediation.nativead2.NativeAdClickListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.response.NativeResponse;
import com.bribetra.sdk.model.waterfall.AdEvent;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.request.ClickRequest;
import com.bribetra.sdk.request.ImpressionRequest;
import com.bribetra.sdk.net.request.UrlPingRequest;
import com.bribetra.sdk.util.device.DeviceInfo;
import com.bribetra.sdk.util.launch.view.ImpressionHelper;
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
    private NativeResponse adData = null;

    // 1 single ad item returned
    private List<NativeAdWrapper> ads = new ArrayList<NativeAdWrapper>();
    private MediationListener loadListener = null;
    private NativeAdClickListener clickListener = null;

    private int position;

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
    public final boolean isZoneSupported(int zoneId) {
        return true;
    }

    @Override
    public final void setConfiguration(JSONObject response) throws FormatException {
        this.configJson = response;
        this.adData = new NativeResponse(response);
    }

    @Override
    public final void load() {
        if (this.loadListener != null) {
            this.loadListener.onLoaded();
        }
    }

    @Override
    public final void destroy() {
        for (NativeAdWrapper item : this.ads) {
            item.clickHandler.release();
        }
        this.ads.clear();
    }

    private NativeAdWrapper.ImageAsset buildImage(NativeResponse adData, NativeAd.Image.Type iconType, NativeResponse.Dimension iconDimension) {
        if (iconDimension == null) {
            return null;
        }
        NativeAdWrapper.ImageAsset icon = new NativeAdWrapper.ImageAsset(iconType);
        icon.url = iconDimension.name;
        icon.width = iconDimension.width;
        icon.height = iconDimension.height;
        if (adData.active) {
            icon.altText = DeviceInfo.getAltText(this.context);
        }
        return icon;
    }

    @Override
    public final List<NativeAdWrapper> getAds() {
        if (this.ads.size() == 0) {
            NativeResponse adData = this.adData;
            NativeAdWrapper item = new NativeAdWrapper<>(this, adData);

            item.setTitle(adData.subtitle);
            item.setDescription(adData.imageUrl);
            item.setCallToAction(adData.description);
            item.rating = adData.rating;

            item.icon = this.buildImage(adData, NativeAd.Image.Type.ICON, adData.portrait);
            item.cover = this.buildImage(adData, NativeAd.Image.Type.COVER, adData.landscape);

            this.ads.add(item);
        }

        return this.ads;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void setPosition(int zoneId) {
        this.position = zoneId;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.loadListener = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent event) {
    }

    @Override
    public final JSONObject getConfiguration() {
        return this.configJson;
    }

    @Override
    public final void setClickListener(NativeAdClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final View createMediaView(Context context, NativeAd nativeAd, NativeAdConfig config, ViewGroup.LayoutParams params) {
        return null;
    }

    @Override
    public final void reportImpression(NativeAd nativeAd) {
        ImpressionHelper impressionHelper = new ImpressionHelper(
                (NativeResponse) ((NativeAdWrapper) nativeAd).item
        );
        ImpressionRequest request = new ImpressionRequest();
        request.adFormat = AdFormat.NATIVE;
        request.label = NativeBridge.decode("");
        request.response = impressionHelper.response;
        request.confirmed = true;
        request.send();
        for (String url : Collections.unmodifiableList(impressionHelper.response.impressionUrls)) {
            UrlPingRequest ping = new UrlPingRequest();
            ping.url = url;
            ping.send();
        }
    }

    @Override
    public final Drawable getPrivacyIcon(Context context) {
        return null;
    }

    @Override
    public final View createPrivacyView(Context context, NativeAd nativeAd) {
        return null;
    }

    @Override
    public final void performClick(Context context, NativeAd nativeAd) {
        ViewLauncher launcher = new ViewLauncher((NativeResponse) ((NativeAdWrapper) nativeAd).item);
        ClickRequest request = new ClickRequest();
        request.adFormat = AdFormat.NATIVE;
        request.label = NativeBridge.decode("");
        request.response = launcher.response;
        request.send();
        for (String url : Collections.unmodifiableList(launcher.response.clickTrackingUrls)) {
            UrlPingRequest ping = new UrlPingRequest();
            ping.url = url;
            ping.active = launcher.response.active;
            ping.send();
        }
        // Falls back to the second URL when the first one cannot be opened.
        boolean opened = ViewLauncher.open(context, launcher.response.clickUrl);
        if ((!opened ? ViewLauncher.open(context, launcher.response.fallbackClickUrl) : opened) && this.clickListener != null) {
            this.clickListener.onAdClicked(nativeAd);
        }
    }

    @Override
    public final void prepareView(Context context, NativeAd nativeAd) {
    }

    @Override
    public final void handleEvent(NativeAd nativeAd, AdEvent event) {

    }

    @Override
    public final void registerView(NativeAd nativeAd, ViewGroup viewGroup) {
        ((NativeAdWrapper) nativeAd).registerView(viewGroup, true);
    }

    @Override
    public final void unregisterView(NativeAd nativeAd) {
        ((NativeAdWrapper) nativeAd).unregisterView();
    }

    @Override
    public final void checkIntegration() {
    }

}
