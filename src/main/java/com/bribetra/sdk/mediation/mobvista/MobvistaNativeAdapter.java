/*
 * Adapts Mobvista's MvNativeHandler to the SDK's native MediationAdapter. After configure() parses
 * the unit id and setAdCount() sets the batch size, load() builds a handler whose properties also
 * carry the network-wide autoplay flag. Each loaded Campaign becomes a NativeAdWrapper in the
 * shared ads list. That list drives isReady() and getAds(), and the click lookups use it to route
 * events back to the right wrapper. View registration and unregistration go through the handler
 * that load() creates, so load() must run before them.
 */
package com.bribetra.sdk.mediation.mobvista;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.loader.nsBDL;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.mediation.nativead2.NativeAdListener;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.mobvista.msdk.nativex.listener.OnMVMediaViewListener;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class MobvistaNativeAdapter implements MediationAdapter {

    // Attribut

    MobvistaNetwork network = null;
    private Context context = null;

    private MvNativeHandler nativeHandler = null;
    /**
     * Requested batch size, passed to the handler at load time; it stays 0 if setAdCount is never
     * called.
     */
    private int adCount;
    /**
     * Shared by the load callback, the click lookups, getAds() and destroy(); each successful load
     * appends to it, and only destroy() empties it.
     */
    List<NativeAdWrapper> ads = new ArrayList<>();

    /**
     * Raw placement JSON, kept so getConfigJson() returns exactly what configure() received.
     */
    private JSONObject json = null;
    private MobvistaAdParams params = null;
    MediationListener listener = null;
    NativeAdListener adListener = null;

    // Implémentation

    public MobvistaNativeAdapter(MobvistaNetwork network, Context context) {
        super();
        this.network = network;
        this.context = context;
    }

    /**
     * Receives load results and clicks from the handler created in load().
     */
    private final NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public final void onAdLoaded(List<Campaign> campaigns, int template) {
            try {
                NativeAdWrapper adWrapper;
                // One wrapper per returned campaign; the campaign is kept as the wrapper's item
                // and later matched by reference in the click callbacks.
                for (Campaign campaign: campaigns) {
                    adWrapper = new NativeAdWrapper(MobvistaNativeAdapter.this, campaign);
                    // Autoplay comes from the network config, so the network must be configured
                    // before ads load.
                    adWrapper.autoPlay = MobvistaNativeAdapter.this.network.settings.autoPlay;

                    adWrapper.setTitle(campaign.getAppName());
                    adWrapper.setDescription(campaign.getAppDesc());
                    adWrapper.setCallToAction(campaign.getAdCall());
                    // buildImage returns null for a null URL, so a missing icon or cover stays
                    // absent.
                    adWrapper.icon = buildImage(NativeAd.Image.Type.ICON, campaign.getIconUrl());
                    adWrapper.cover = buildImage(NativeAd.Image.Type.COVER, campaign.getImageUrl());
                    MobvistaNativeAdapter.this.ads.add(adWrapper);
                }

                // The listener is notified once per batch, after every campaign is wrapped; an
                // empty campaign list still reports success while isReady() stays false.
                if (MobvistaNativeAdapter.this.listener != null) {
                    MobvistaNativeAdapter.this.listener.onAdLoaded();
                }

            } catch (Throwable e) {
                // Any throwable raised while wrapping is reported as a load failure, and wrappers
                // added before it stay in the list.
                AdError adError = new AdError(
                        MobvistaNativeAdapter.this,
                        AdError.AdErrorType.NETWORK,
                        e.getMessage()
                );
                if (MobvistaNativeAdapter.this.listener != null) {
                    MobvistaNativeAdapter.this.listener.onAdLoadFailed(adError);
                }
            }
        }

        @Override
        public final void onAdLoadError(String msg) {
            AdError adError = new AdError(
                    MobvistaNativeAdapter.this,
                    AdError.AdErrorType.NETWORK,
                    msg
            );
            if (MobvistaNativeAdapter.this.listener != null) {
                MobvistaNativeAdapter.this.listener.onAdLoadFailed(adError);
            }
        }

        @Override
        public final void onAdClick(Campaign camp) {
            // Linear search by reference; a click on a campaign that is not in the list, for
            // example after destroy() cleared it, is dropped.
            NativeAdWrapper adWrapper = null;
            for (NativeAdWrapper a: MobvistaNativeAdapter.this.ads) {
                if (a.item == camp) {
                    adWrapper = a;
                    break;
                }
            }

            if (adWrapper != null && MobvistaNativeAdapter.this.adListener != null) {
                MobvistaNativeAdapter.this.adListener.onAdClicked(adWrapper);
            }
        }

        @Override
        public final void onAdFramesLoaded(List<Frame> frames) {
        }
    };

    /**
     * Only video clicks are forwarded, routed through the same list lookup as onAdClick;
     * fullscreen and redirection events are ignored.
     */
    private OnMVMediaViewListener mediaViewListener = new OnMVMediaViewListener() {

        @Override
        public final void onEnterFullscreen() {
        }

        @Override
        public final void onExitFullscreen() {
        }

        @Override
        public final void onStartRedirection(Campaign camp, String url) {
        }

        @Override
        public final void onFinishRedirection(Campaign camp, String url) {
        }

        @Override
        public final void onRedirectionFailed(Campaign camp, String url) {
        }

        @Override
        public final void onVideoAdClicked(Campaign camp) {
            NativeAdWrapper adWrapper = null;
            for (NativeAdWrapper a: MobvistaNativeAdapter.this.ads) {
                if (a.item == camp) {
                    adWrapper = a;
                    break;
                }
            }

            if (adWrapper != null && MobvistaNativeAdapter.this.adListener != null) {
                MobvistaNativeAdapter.this.adListener.onAdClicked(adWrapper);
            }
        }
    };

    @Override
    public final boolean shouldNotifyImpression() {
        return false;
    }

    @Override
    public final void setAdCount(int numberOfAdsRequested) {
        this.adCount = numberOfAdsRequested;
    }

    @Override
    public final void configure(JSONObject params) throws FormatException {
        // A null config gives a DetailException naming the network, as in the other Mobvista
        // adapters.
        if (params == null) {
            throw new DetailException(this.network.getNetworkName());
        } else {
            // The JSON is stored before parsing, so getConfigJson() still returns it if
            // MobvistaAdParams then throws.
            this.json = params;
            this.params = new MobvistaAdParams(this.json);
        }
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.params;
    }

    @Override
    public final void load() {
        MobvistaConfig settings = this.network.settings;
        // Starts from the property map Mobvista builds for this unit id, then adds the requested
        // count and the autoplay flag under keys from nsBDL.spu.
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(this.params.unitId);
        properties.put(nsBDL.spu(""), this.adCount);
        properties.put(
                nsBDL.spu(""),
                settings.autoPlay
        );
        this.nativeHandler = new MvNativeHandler(properties, this.context);
        // The listener is attached before load(), so the results reach nativeAdListener.
        this.nativeHandler.setAdListener(this.nativeAdListener);
        this.nativeHandler.load();
    }

    @Override
    public final boolean isReady() {
        // Ready as soon as the list holds at least one wrapper, including wrappers from earlier
        // loads that destroy() has not cleared.
        return this.ads.size() > 0;
    }

    @Override
    public final JSONObject getConfigJson() {
        return this.json;
    }

    @Override
    public final void setMediationListener(MediationListener l) {
        this.listener = l;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent adEvent) {
    }

    @Override
    public final void setClickListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public final List<NativeAdWrapper> getAds() {
        // Returns the list itself, so callers see later additions and the clear() in destroy().
        return this.ads;
    }

    @Override
    public final Drawable loadDrawable(Context context) {
        return null;
    }

    @Override
    public final View createMediaView(
            Context context,
            NativeAd nativeAd,
            NativeAdConfig config,
            ViewGroup.LayoutParams layoutParams
    ) {
        // The NativeAd must be a NativeAdWrapper holding a Campaign, as the load callback creates;
        // otherwise these casts throw ClassCastException.
        Campaign camp = (Campaign)((NativeAdWrapper)nativeAd).item;
        MobvistaConfig settings = this.network.settings;
        MVMediaView mediaView = new MVMediaView(context);
        // The shared mediaViewListener sends video clicks back through the ads-list lookup.
        mediaView.setOnMediaViewListener(mediaViewListener);
        // Fullscreen permission comes from the network config, which defaults it to true when the
        // key is absent.
        mediaView.setIsAllowFullScreen(settings.fullScreenAllowed);
        mediaView.setLayoutParams(layoutParams);
        mediaView.setNativeAd(camp);

        return mediaView;
    }

    @Override
    public final View createAdView(Context context, NativeAd nativeAd) {
        return null;
    }

    @Override
    public final void notifyImpression(NativeAd nativeAd) {
    }

    @Override
    public final void dispatch(NativeAd nativeAd, ReportEvent options) {
    }

    @Override
    public final void performClick(Context context, NativeAd nativeAd) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void prepareView(Context context, NativeAd nativeAd) {
    }

    @Override
    public final void registerView(
            NativeAd nativeAd,
            ViewGroup viewGroup
    ) {
        // The view is recorded on the wrapper and also registered with the handler from load(), so
        // load() must have run first.
        NativeAdWrapper wrapper = (NativeAdWrapper)nativeAd;
        Campaign camp = (Campaign)wrapper.item;
        wrapper.registerView(viewGroup, false);
        this.nativeHandler.registerView(viewGroup, camp);
    }

    @Override
    public final void unregisterView(NativeAd nativeAd) {
        NativeAdWrapper wrapper = (NativeAdWrapper)nativeAd;
        Campaign camp = (Campaign)wrapper.item;
        wrapper.unregisterView();
        // The handler is unregistered using the container held by the wrapper's viewHandler and
        // the same campaign as at registration.
        this.nativeHandler.unregisterView(wrapper.viewHandler.container, camp);
    }

    @Override
    public final void destroy() {
        // Guarded because destroy() can run before load() has created a handler.
        if (this.nativeHandler != null) {
            this.nativeHandler.release();
        }
        // Clearing the list makes isReady() false, and later click callbacks then find no wrapper.
        this.ads.clear();
        this.nativeHandler = null;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.network;
    }

    @Override
    public final boolean isSupported(int adScreenOrientation) {
        return false;
    }

    static NativeAdWrapper.ImageAsset buildImage(NativeAd.Image.Type type, String url) {
        // A null URL gives a null asset; any non-null string, even an empty one, is wrapped.
        if (url == null) {
            return null;
        }
        NativeAdWrapper.ImageAsset result = new NativeAdWrapper.ImageAsset(type);
        result.url = url;

        return result;
    }

}
