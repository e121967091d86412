/*
 * Loads Pubnative native ads and exposes them as NativeAdWrapper objects. configure parses the
 * zone and COPPA settings, setAdCount sets how many ads to request, and load combines these with
 * the provider's app token into a PubnativeRequest. requestListener wraps each returned model into
 * the shared ads list and reports success, no fill or failure to the MediationListener.
 * registerView starts Pubnative tracking and binds click handling on the root view, and clicks are
 * matched back to their wrapper for the NativeAdListener. unregisterView reverses that, and
 * destroy empties the list.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdListener;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.viewcopy.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

import org.json.JSONObject;

public final class PubnativeNativeLoader implements MediationAdapter {

    /**
     * The provider whose settings supply the app token when load runs.
     */
    private PubnativeAdapter adapter = null;

    // l'objet Context
    private Context context = null;

    // l'objet AdNetworkSettings
    private PubnativeNetworkSettings settings = null;

    // l'objet JSONObject correspondant à la configuration de cette mediationNetwork
    private JSONObject responseJson = null;

    // La liste de publicités chargées
    List<NativeAdWrapper> ads = new ArrayList<>();

    // le nombre de NativeAd attendus
    private int adCount;

    // l'objet Listener
    MediationListener listener = null;

    // le objet clickListener
    NativeAdListener clickListener = null;

    // constructor
    public PubnativeNativeLoader(PubnativeAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * L'objet listener de la completion du chargement d'une requête Pubnative
     */
    private final PubnativeRequest.Listener requestListener = new PubnativeRequest.Listener() {
        // A request failure is reported as an INTEGRATION error and is dropped when no listener is
        // set.
        @Override
        public final void onPubnativeRequestFailed(PubnativeRequest request, Exception exception) {
            if (PubnativeNativeLoader.this.listener != null) {
                AdError result = new AdError(PubnativeNativeLoader.this, AdError.AdErrorType.INTEGRATION, exception);
                PubnativeNativeLoader.this.listener.onAdLoadFailed(result);
            }
        }

        @Override
        public final void onPubnativeRequestSuccess(PubnativeRequest request,
                                                    List<PubnativeAdModel> pub_ads) {
            try {

                // A null or empty result counts as no fill instead of a success with zero ads.
                if (pub_ads != null && !pub_ads.isEmpty()) {

                    // création de chaque NativeAdWrapper à tour de rôle
                    for (PubnativeAdModel pub_ad : pub_ads) {
                        NativeAdWrapper<PubnativeAdModel> wrapper = new NativeAdWrapper<PubnativeAdModel>(PubnativeNativeLoader.this, pub_ad);
                        wrapper.setTitle(pub_ad.getTitle());
                        wrapper.setDescription(pub_ad.getDescription());
                        wrapper.setCallToAction(pub_ad.getCtaText());
                        // The model's rating is narrowed from double to float.
                        wrapper.rating = (float) pub_ad.getRating();

                        // An icon or cover with a null or empty URL becomes null, as createImage
                        // decides.
                        wrapper.icon = PubnativeNativeLoader.createImage(NativeAd.Image.Type.ICON, pub_ad.getIconUrl());
                        wrapper.cover = PubnativeNativeLoader.createImage(NativeAd.Image.Type.COVER, pub_ad.getBannerUrl());

                        // New wrappers are appended without clearing the list first, so a second
                        // successful load before destroy adds to the earlier ads.
                        PubnativeNativeLoader.this.ads.add(wrapper);
                    }

                    // reporting du succès de l'opération
                    if (PubnativeNativeLoader.this.listener != null) {
                        PubnativeNativeLoader.this.listener.onAdLoaded();
                    }

                } else {
                    AdError result = new AdError(PubnativeNativeLoader.this, AdError.AdErrorType.NO_FILL);
                    if (PubnativeNativeLoader.this.listener != null) {
                        PubnativeNativeLoader.this.listener.onAdLoadFailed(result);
                    }
                }

            } catch (Throwable t) {
                // A failure partway through the loop keeps the wrappers already added. For
                // example, if the third model throws after two were wrapped, the listener gets
                // onAdLoaded with two ads; if none were wrapped, it gets an INTEGRATION error.
                ErrorReportingHelper.report(NativeBridge.spu(""), t);
                if (PubnativeNativeLoader.this.listener != null) {
                    if (PubnativeNativeLoader.this.ads.isEmpty()) {
                        PubnativeNativeLoader.this.listener.onAdLoadFailed(new AdError(PubnativeNativeLoader.this, AdError.AdErrorType.INTEGRATION, t));
                    } else {
                        PubnativeNativeLoader.this.listener.onAdLoaded();
                    }
                }

            }

        }
    };

    /**
     * L'objet listener d'interaction avec l'ads de Pubnative
     */
    private final PubnativeAdModel.Listener adModelListener = new PubnativeAdModel.Listener() {
        // Impressions and offer openings are ignored, consistent with shouldNotifyImpression
        // returning false.
        @Override
        public final void onPubnativeAdModelImpression(PubnativeAdModel model, View view) {
            // nothing to do here
        }

        @Override
        public final void onPubnativeAdModelOpenOffer(PubnativeAdModel model) {
            // nothing to do here
        }

        // Wrappers are matched by reference to the clicked model, and every wrapper holding that
        // model is reported. Nothing happens when no click listener is set.
        @Override
        public final void onPubnativeAdModelClick(PubnativeAdModel pubModel, View view) {
            if (PubnativeNativeLoader.this.clickListener != null) {
                for (NativeAdWrapper adWrapper : PubnativeNativeLoader.this.ads) {
                    if (adWrapper.item == pubModel) {
                        PubnativeNativeLoader.this.clickListener.onAdClicked(adWrapper);
                    }
                }
            }

        }
    };

    @Override
    public final boolean isSupported(int format) {
        // Returns false for every format value.
        return false;
    }

    @Override
    public final void configure(JSONObject configJson) throws FormatException {
        // If parsing throws FormatException, responseJson is not updated either, so both fields
        // keep their earlier values.
        this.settings = new PubnativeNetworkSettings(configJson);
        this.responseJson = configJson;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.settings;
    }

    @Override
    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setClickListener(NativeAdListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent listener) {
        // nothing to do here
    }

    @Override
    public final void load() {
        // Requires that both the provider and this loader were configured, since it reads the app
        // token and zoneId from their settings. An adCount of 5, for example, is sent as "5".
        PubnativeAdapterSettings pubnativeAdapterSettings = adapter.settings;

        PubnativeRequest request = new PubnativeRequest();
        request.setParameter(NativeBridge.spu(""), pubnativeAdapterSettings.appToken);
        request.setParameter(NativeBridge.spu(""), this.settings.zoneId);
        request.setParameter(NativeBridge.spu(""), Integer.toString(this.adCount));

        // The COPPA flag from this loader's network settings is passed to the request.
        request.setCoppaMode(settings.coppaMode);

        // lancement du chargement
        request.start(context, requestListener);
    }

    /**
     * Returns null for a null or zero-length URL; otherwise returns an asset of the given type
     * that holds the URL.
     */
    static NativeAdWrapper.ImageAsset createImage(NativeAd.Image.Type imageType, String url) {
        NativeAdWrapper.ImageAsset image = null;
        if ((url != null) && (url.length() != 0)) {
            image = new NativeAdWrapper.ImageAsset(imageType);
            image.url = url;
        }

        return image;
    }

    @Override
    public final boolean isReady() {
        // True once at least one wrapper has been added, even if the load later reported an error.
        return this.ads.size() > 0;
    }

    @Override
    public final void destroy() {
        // getAds returns this same list object, so anyone holding it sees it emptied.
        this.ads.clear();
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.adapter;
    }

    @Override
    public final JSONObject getConfigJson() {
        return this.responseJson;
    }

    @Override
    public final List<NativeAdWrapper> getAds() {
        return this.ads;
    }

    @Override
    public final boolean shouldNotifyImpression() {
        return false;
    }

    /**
     * No custom ad or media view is supplied; both methods return null.
     */
    @Override
    public final View createAdView(Context context, NativeAd nativeAd) {
        return null;
    }

    @Override
    public final View createMediaView(Context context, NativeAd nativeAd, NativeAdConfig config, ViewGroup.LayoutParams layoutParams) {
        return null;
    }

    @Override
    public final void notifyImpression(NativeAd nativeAd) {
        // nothing to do here
    }

    @Override
    public final void registerView(NativeAd nativeAd, ViewGroup rootView) {
        ClickHandler clickHandler = new ClickHandler(this.context);
        // The cast only works for wrappers this loader created; any other NativeAd raises
        // ClassCastException. A new ClickHandler is made for each registration, and its click
        // listener is both given to Pubnative tracking and bound through the view tree.
        NativeAdWrapper<PubnativeAdModel> wrappedAd = (NativeAdWrapper<PubnativeAdModel>) nativeAd;
        wrappedAd.registerView(rootView, false);
        wrappedAd.item.startTracking(rootView, clickHandler, PubnativeNativeLoader.this.adModelListener);
        ViewUtil.visit(rootView, new ClickBindingVisitor(this, clickHandler.onClickListener));
    }

    /**
     * Clicks, view preparation, event dispatch, release and drawables have no Pubnative-specific
     * handling here.
     */
    @Override
    public final void performClick(Context context, NativeAd nativeAd) {
        // nothing to do here
    }

    @Override
    public final void prepareView(Context context, NativeAd nativeAd) {
        // nothing to do here
    }

    @Override
    public final void dispatch(NativeAd nativeAd, ReportEvent event) {
        // nothing to do here
    }

    @Override
    public final void release() {
        // nothing to do here
    }

    @Override
    public final Drawable loadDrawable(Context applicationContext) {
        return null;
    }

    @Override
    public final void unregisterView(NativeAd nativeAd) {
        NativeAdWrapper<PubnativeAdModel> wrappedAd = (NativeAdWrapper<PubnativeAdModel>) nativeAd;
        // The root view is taken from the wrapper's view handler before the wrapper's own
        // unregisterView runs. It is then walked with a DetachVisitor and tracking is stopped.
        View rootView = wrappedAd.viewHandler.container;
        ViewUtil.visit(rootView, new DetachVisitor(this));
        wrappedAd.item.stopTracking();
        wrappedAd.unregisterView();
    }

}
