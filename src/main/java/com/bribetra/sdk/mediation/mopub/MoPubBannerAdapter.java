/*
 * Wraps a MoPubView as a banner adapter. configure() parses the JSON into the ad info that load()
 * and getDimensions() read, so it must run first. load() builds a fresh view sized by the banner
 * format, attaches keywords from the provider's shared targeting builder and starts the request.
 * MoPub's callbacks set the loaded flag and pass results to the error mapper, which reports them
 * to the mediation listener given through setMediationListener(). Clicks go to the adapter
 * listener instead.
 */
package com.bribetra.sdk.mediation.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.MediationException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.banner.AdapterListener;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.targeting.Dimensions;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;

public final class MoPubBannerAdapter implements BannerAdAdapter {

    private MoPubMediation plugin = null;
    private Context context = null;
    private BannerFormat format = null;
    private MoPubAdInfo adInfo = null;
    private MoPubView bannerView = null;
    /**
     * Cleared at the start of every load() and set only in onBannerLoaded, so isReady() is true
     * only after the current view has finished loading.
     */
    boolean bannerLoaded = false;
    /**
     * Built with this adapter so every AdError it creates names this adapter as its source; it
     * also holds the mediation listener.
     */
    MoPubErrorMapper errorHandler = new MoPubErrorMapper(this);
    AdapterListener listener = null;
    boolean allowClick = false;

    public MoPubBannerAdapter(MoPubMediation plugin, Context c, BannerFormat format, boolean allowClick) {
        this.plugin = plugin;
        this.context = c;
        this.format = format;
        this.allowClick = allowClick;
    }

    private MoPubView.BannerAdListener bannerListener = new MoPubView.BannerAdListener() {

        @Override
        public final void onBannerClicked(MoPubView moPubView) {
            // Clicks are dropped if no adapter listener is set; allowClick is passed through
            // unchanged from the constructor.
            if (MoPubBannerAdapter.this.listener != null)
                MoPubBannerAdapter.this.listener.onAdClicked(MoPubBannerAdapter.this, MoPubBannerAdapter.this.allowClick);
        }

        @Override
        public final void onBannerCollapsed(MoPubView moPubView) {
        }

        @Override
        public final void onBannerExpanded(MoPubView moPubView) {
        }

        @Override
        public final void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
            // The MoPub code is turned into an AdError and sent to the mediation listener, if
            // there is one; bannerLoaded stays false, so isReady() stays false.
            MoPubBannerAdapter.this.errorHandler.notifyFailed(moPubErrorCode);
        }

        @Override
        public final void onBannerLoaded(MoPubView moPubView) {
            // The flag is set before the listener is told, so a listener that calls isReady() from
            // onAdLoaded already sees true.
            MoPubBannerAdapter.this.bannerLoaded = true;
            MoPubBannerAdapter.this.errorHandler.notifyLoaded();
        }

    };

    @Override
    public final void configure(JSONObject configuration) throws FormatException {
        // A null configuration throws and leaves adInfo as it was; the exception carries the
        // provider's network name.
        if (configuration == null) {
            throw new DetailException(this.plugin.getNetworkName());
        }
        this.adInfo = new MoPubAdInfo(configuration);
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adInfo;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.plugin;
    }

    @Override
    public final void setAdapterListener(AdapterListener l) {
        this.listener = l;
    }

    @Override
    public final boolean isSupported(int placement) {
        return false;
    }

    @Override
    public final void load() throws MediationException {
        // Each call builds a new MoPubView, and getView() returns that new view.
        this.bannerLoaded = false;
        this.bannerView = new MoPubView(this.context);
        this.bannerView.setAdUnitId(this.adInfo.adUnitId);
        // With autorefresh off, a new ad arrives only through another load() call.
        this.bannerView.setAutorefreshEnabled(false);
        this.bannerView.setBannerAdListener(this.bannerListener);

        ViewGroup.LayoutParams params;
        // LayoutParams take pixels, so fixed formats pass the width and height that the format
        // reports for this context; ADAPTIVE lets the view wrap its content.
        switch (this.format) {
            case ADAPTIVE:
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                break;
            case SMALL:
            case MEDIUM:
            case LARGE:
                Dimensions d = this.format.getDimensions(this.context);
                params = new ViewGroup.LayoutParams(d.width, d.height);
                break;
            default:
                // Any other format throws before loadAd(), so no request is sent.
                throw new MediationException(this, this.format);
        }

        this.bannerView.setLayoutParams(params);

        // Keywords are built at load time from whatever targeting data the provider holds now;
        // they are null when there is none.
        this.bannerView.setKeywords(this.plugin.targeting.buildTargeting());

        this.bannerView.loadAd();
    }

    @Override
    public final boolean isReady() {
        return this.bannerView != null && this.bannerLoaded;
    }

    @Override
    public final void destroy() {
        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
        // Nulling the view makes isReady() false and getView() return null until the next load().
        this.bannerView = null;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        this.errorHandler.listener = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent event) {
    }

    @Override
    public final Dimensions getDimensions() throws MediationException {
        Dimensions d;
        // These sizes follow load(): fixed formats return the format's own dimensions, while
        // ADAPTIVE uses the width and height from the configured ad info.
        switch (this.format) {
            case ADAPTIVE:
                d = Dimensions.create(
                        this.context,
                        this.adInfo.width,
                        this.adInfo.height
                );
                break;
            case SMALL:
            case MEDIUM:
            case LARGE:
                d = this.format.getDimensions(this.context);
                break;
            default:
                throw new MediationException(this, this.format);
        }
        return d;
    }

    @Override
    public final View getView() {
        return this.bannerView;
    }

    @Override
    public final void onPause() {
    }

}
