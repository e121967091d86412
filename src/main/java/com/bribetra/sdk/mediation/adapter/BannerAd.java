/*
 * Wraps a JSON banner response as a banner adapter that loads content and produces a sized web
 * view. configure must run first: it parses the BannerResponse and takes the content loader from
 * its display mode, and load, isReady, getDimensions and getView all rely on those two fields.
 * load registers the response with the FileCleaner, computes layoutParams, attaches loaderListener
 * and runs the loader on a new thread. Loader callbacks reach either the MediationAdEvent listener
 * or the AdapterListenerNotifier, which holds the MediationListener. getView builds a
 * WebViewContainer and wires in callbacks that send tracking and mediation requests; destroy
 * detaches the loader and schedules file cleanup.
 */
package com.bribetra.sdk.mediation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.MediationException;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.manager.display.loader.AdContentLoader;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.banner.AdapterListener;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.targeting.Dimensions;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.bribetra.sdk.model.format.FormatFlags;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.response.BannerResponse;
import com.bribetra.sdk.request.MediationRequest;
import com.bribetra.sdk.request.TrackingRequest;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.device.DisplayUtil;
import com.bribetra.sdk.util.launch.LaunchPolicy;
import com.bribetra.sdk.util.launch.uri.AdTimeoutTimer;
import com.bribetra.sdk.view.WebViewContainer;

import org.json.JSONObject;

/**
 * The "mediation" ad handling
 */
public final class BannerAd implements BannerAdAdapter {

    // the factory
    private AdapterProvider factory = null;

    // the context
    private Context context = null;

    // the ad format for this loading
    BannerFormat format = null;

    // an object having all the Ad datas
    BannerResponse adData = null;

    // the view layout params
    private ViewGroup.LayoutParams layoutParams = null;

    // the ad view for this loading
    private WebViewContainer adView = null;

    // the ad loading object
    AdContentLoader loader = null;

    // the FileCleaner instance
    private FileCleaner fileCleaner = null;

    // the event handler which will notify the listeners
    AdapterListenerNotifier eventHandler = null;

    // the ad show listener
    MediationAdEvent listener = null;

    // if the ad is cacheable
    boolean cacheable = false;

    // constructor
    public BannerAd(AdapterProvider factory, Context context,
                          BannerFormat format, boolean cacheable) {
        this.fileCleaner = FileCleaner.getInstance();
        // The notifier gets this adapter at construction, but its callback stays unset until
        // setMediationListener assigns it.
        this.eventHandler = new AdapterListenerNotifier(this);

        this.factory = factory;
        this.context = context;
        this.format = format;
        this.cacheable = cacheable;
    }

    // the ad loader listener
    private final AdContentLoader.Listener loaderListener = new AdContentLoader.Listener() {
        // Sends the JSON form of adData to the ad event listener; when setAdEventListener was
        // never called, the event is dropped.
        @Override
        public final void onAdEvent() {
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onAdLoaded(BannerAd.this, BannerAd.this.adData.toJson());
            }
        }

        // Errors and load completion go through eventHandler, so they reach whatever
        // MediationListener was set on it.
        @Override
        public final void onError(Exception e) {
            BannerAd.this.eventHandler.notifyError(e);
        }

        @Override
        public final void onLoaded() {
            BannerAd.this.eventHandler.notifyLoaded();
        }
    };

    /**
     * Only the PRIMARY and SECONDARY flags are accepted; every other value returns false.
     */
    @Override
    public final boolean isSupported(int formatFlag) {
        return formatFlag == FormatFlags.PRIMARY ||
                formatFlag == FormatFlags.SECONDARY;
    }

    @Override
    public final void onPause() {

    }

    /**
     * Resolves the dimensions of the ad view for the considered loading operation and display format.
     *
     * @throws MediationException if the format is not supported
     */
    private Dimensions resolveDimensions() throws MediationException {
        // For ADAPTIVE, the width and height from adData are converted from dp to pixels. Both
        // callers reach that branch only after checking that both values are non-null.
        Dimensions dimensions;

        switch (BannerAd.this.format) {
            case ADAPTIVE:
                dimensions = new Dimensions(
                        DisplayUtil.dpToPx(BannerAd.this.context, BannerAd.this.adData.width),
                        DisplayUtil.dpToPx(BannerAd.this.context, BannerAd.this.adData.height)
                );
                break;
            case SMALL:
            case MEDIUM:
            case LARGE:
                dimensions = BannerAd.this.format.getDimensions(BannerAd.this.context);
                break;
            // Any BannerFormat other than ADAPTIVE, SMALL, MEDIUM or LARGE ends here, which also
            // makes load and getDimensions throw.
            default:
                throw new MediationException(BannerAd.this, BannerAd.this.format);
        }

        return dimensions;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        // The listener is stored on the notifier instead of on this adapter, because
        // loaderListener reports errors and loads through eventHandler.
        this.eventHandler.callback = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent listener) {
        this.listener = listener;
    }

    @Override
    public final void configure(JSONObject configJson) throws FormatException {
        // A null config throws a DetailException carrying the provider's network name and leaves
        // adData and loader unchanged.
        if (configJson != null) {
            this.adData = new BannerResponse(configJson);
            this.loader = this.adData.getDisplayMode().loader;
        } else {
            throw new DetailException(this.factory.getNetworkName());
        }
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.adData;
    }

    @Override
    public final void load() throws MediationException {
        // Registers this ad to the FileCleaner for later cleaning
        this.fileCleaner.register(this.adData);

        // Check if a specific height/width is defined for this loading
        if ((this.format != BannerFormat.ADAPTIVE) || ((this.adData.width != null) && (this.adData.height != null))) {
            // Reached for SMALL, MEDIUM and LARGE, or for ADAPTIVE when adData has both width and
            // height. If resolveDimensions throws, layoutParams stays null, so isReady keeps
            // returning false.
            Dimensions dimensions = this.resolveDimensions();

            this.layoutParams = new ViewGroup.LayoutParams(dimensions.width, dimensions.height);
        } else {
            // For ADAPTIVE without an explicit size, the view fills the parent's width and is 90
            // dp high on screens at least 720 dp tall, otherwise 50 dp. For example, a 640 dp
            // screen gives 50 dp.
            int height = DisplayUtil.getScreenHeightDp(this.context) >= 720 ? 90 : 50;

            this.layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(this.context, height)
            );
        }

        // notification
        this.loader.setListener(this.loaderListener);
        // evaluates the ad identifier; the result is unused
        (new Object[1])[0] = this.adData.identifier;

        // loader.load runs off the caller's thread, so load returns before loading ends. Any
        // Throwable it raises is reported with adData and logged here rather than propagated to
        // the caller.
        Thread t = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    BannerAd.this.loader.load(BannerAd.this.adData);
                } catch (Throwable e) {
                    ErrorReportingHelper.report(NativeBridge.spu(""), BannerAd.this.adData, e);
                    Logger.error(NativeBridge.spu(""), e);
                }
            }
        });

        try {
            t.start();
        } catch (InternalError e) {
            // an InternalError on thread start is ignored
        }
    }

    @Override
    public final boolean isReady() {
        // Both steps are needed: load must have set layoutParams, and the loader must report
        // adData as loaded.
        return (this.layoutParams != null) &&
                        (this.loader.isLoaded(this.adData));
    }

    @Override
    public final void destroy() {
        // The listener is detached before the loader reference is dropped, so later loader events
        // no longer reach this adapter. After destroy, loader is null until configure runs again.
        if (this.loader != null) {
            this.loader.setListener(null);
        }
        this.loader = null;
        FileCleaner.getInstance().unregister(this.adData);
        this.adView = null;
        this.fileCleaner.unregister(this.adData);
        this.fileCleaner.scheduleCleanup();
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.factory;
    }

    @Override
    public final Dimensions getDimensions() throws MediationException {
        // Uses the same 90 dp or 50 dp height rule as load. The width here is the real display
        // width in pixels instead of MATCH_PARENT.
        if ((this.format == BannerFormat.ADAPTIVE) &&
                ((this.adData.width == null) || (this.adData.height == null))) {
            int height = DisplayUtil.getScreenHeightDp(this.context) >= 720 ? 90 : 50;

            return new Dimensions(
                    DisplayUtil.getRealDisplayMetrics(this.context).widthPixels,
                    DisplayUtil.dpToPx(this.context, height)
            );
        } else {
            return this.resolveDimensions();
        }
    }


    @Override
    public final View getView() {
        // Every call builds a new WebViewContainer and replaces adView. It is sized with the
        // layoutParams from load, which are still null if load has not run.
        AdapterConfig adapterConfig = CacheManager.getInstance().getValidEntry(true, true).adapterConfig;

        this.adView = new WebViewContainer(this.context, this.format, this.adData, adapterConfig);
        this.adView.setLayoutParams(this.layoutParams);

        // Without these two assignments, the container's tracking results and launches would not
        // produce tracking or mediation requests.
        this.adView.impressionTracker.callback = reportListener;
        this.adView.loader.listener = impressionListener;

        return this.adView;
    }

    private AdTimeoutTimer.ResultCallback reportListener = new AdTimeoutTimer.ResultCallback() {
        // Builds a banner TrackingRequest from the format's placement name, with the cacheable
        // flag in debugMode, the response, and whether the URI was valid, then sends it.
        @Override
        public final void onResult(AdResponse adResponse, Boolean validUri) {
            TrackingRequest report = new TrackingRequest();

            report.placement = AdFormat.BANNER;
            report.secondaryPlacement = BannerAd.this.format.placementName;
            report.debugMode = BannerAd.this.cacheable;

            report.eventName = NativeBridge.spu("");

            report.mediation = adResponse;
            report.success = validUri;

            report.send();
        }
    };

    private LaunchPolicy.Listener impressionListener = new LaunchPolicy.Listener() {
        // A launch first tells the adapter listener of a click, if one is set. It then always
        // sends a MediationRequest with the same placement fields as the tracking report.
        @Override
        public final void onLaunch(AdResponse adResponse) {
            if (BannerAd.this.adListener != null) {
                BannerAd.this.adListener.onAdClicked(BannerAd.this, BannerAd.this.cacheable);
            }

            MediationRequest request = new MediationRequest();

            request.placement = AdFormat.BANNER;
            request.secondaryPlacement = BannerAd.this.format.placementName;
            request.debugMode = BannerAd.this.cacheable;

            request.adUnitId = NativeBridge.spu("");

            request.mediation = adResponse;

            request.send();
        }
    };

    // the tracking listener
    AdapterListener adListener = null;

    /**
     * Stored separately from the mediation and ad event listeners; only impressionListener reads
     * it.
     */
    @Override
    public final void setAdapterListener(AdapterListener listener) {
        this.adListener = listener;
    }
}
