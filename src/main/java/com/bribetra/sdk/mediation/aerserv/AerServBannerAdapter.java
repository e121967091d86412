/*
 * Adapts an AerServ banner to the SDK's banner adapter contract. configure turns the JSON
 * parameters into an ad config, load builds an AerServ config and a banner view sized from the
 * banner format, and getView shows that banner once and returns it. AerServ callbacks go through
 * one listener that first offers each event to the shared event handler, which tracks readiness
 * and reports load success or failure to the mediation listener; clicks the handler does not
 * consume go to the adapter listener. configure must run before load, load before getView, and
 * destroy kills the banner and drops the references.
 */
package com.bribetra.sdk.mediation.aerserv;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.MediationException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdError.AdErrorType;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.banner.AdapterListener;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.targeting.Dimensions;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;

import java.util.List;

import org.json.JSONObject;

public final class AerServBannerAdapter implements BannerAdAdapter {

    public AerServBannerAdapter(
            AerServProvider provider,
            Context context,
            BannerFormat adType,
            boolean interstitialMode) {
        super();
        this.provider = provider;
        this.context = context;
        this.adType = adType;
        this.interstitialMode = interstitialMode;
    }

    private AerServProvider provider = null;
    private Context context = null;
    private BannerFormat adType = null;
    private AerServAdConfig adConfig = null;
    private AerServBanner aerServBanner = null;
    private AerServConfig aerServConfig = null;
    private boolean shown = false;

    /**
     * Shared with the AerServ listener below: the mediation listener is stored here, and its ready
     * flag backs isReady.
     */
    AerServEventHandler eventHandler = new AerServEventHandler(this);
    AdapterListener listener = null;

    /**
     * Passed through unchanged to onAdClicked so the listener can tell an interstitial-style use
     * from a plain banner.
     */
    boolean interstitialMode = false;

    @Override
    public void setMediationListener(MediationListener listener) {
        // Stored on the handler rather than the adapter so that both the integration error raised
        // in load and the AerServ load events reach the same listener.
        this.eventHandler.callback = listener;
    }

    @Override
    public void setAdEventListener(MediationAdEvent event) {

    }

    @Override
    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void configure(JSONObject adParameters) throws FormatException {
        // Null parameters are rejected with the network name and leave any earlier config in
        // place.
        if (adParameters == null) {
            throw new DetailException(this.provider.getNetworkName());
        }
        this.adConfig = new AerServAdConfig(adParameters);
    }

    @Override
    public boolean isSupported(int orientation) {
        return false;
    }

    @Override
    public AdNetworkSettings getSettings() {
        return this.adConfig;
    }

    @Override
    public void load() throws MediationException {
        // Loading needs an initialized provider and an Activity context; after destroy the context
        // is null, so this test fails and the integration error path is taken instead of throwing.
        if (this.provider.initialized && this.context instanceof Activity) {

            AerServConfigBuilder aerServConfigBuilder = new AerServConfigBuilder(
                    this.adConfig,
                    AdFormat.GENERAL);
            this.aerServConfig = aerServConfigBuilder.build(this.context);

            // The listener is attached before the banner is configured so that events raised
            // during loading are not lost.
            this.aerServConfig.setEventListener(this.aerServEventListener);

            this.aerServBanner = new AerServBanner(this.context);
            Dimensions dim = this.getDimensions();
            // Size comes from getDimensions, which throws MediationException for an unsupported
            // format before the banner is configured.
            this.aerServBanner.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            dim.width,
                            dim.height));
            // Starts the AerServ load; the adapter only counts as ready once the handler sees
            // PRELOAD_READY.
            this.aerServBanner.configure(this.aerServConfig);
        } else {
            AdError error = new AdError(this,
                    AdErrorType.INTEGRATION,
                    NativeBridge.spu(""));
            this.eventHandler.dispatchError(error);
        }
    }

    @Override
    public boolean isReady() {
        // Needs both a live banner and a PRELOAD_READY event, so it returns false after destroy
        // has cleared the banner.
        return this.aerServBanner != null && this.eventHandler.ready;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        // Safe to call before load or twice: kill runs only on an existing banner, then all
        // per-load state is cleared.
        if (this.aerServBanner != null) {
            this.aerServBanner.kill();
        }
        this.aerServBanner = null;
        this.aerServConfig = null;
        this.context = null;
    }

    @Override
    public AdNetworkProvider getProvider() {
        return this.provider;
    }

    @Override
    public Dimensions getDimensions() throws MediationException {
        BannerFormat adType = this.adType;
        // Adaptive banners get the SMALL size, e.g. an ADAPTIVE format is sized exactly like
        // SMALL.
        if (adType == BannerFormat.ADAPTIVE) {
            adType = BannerFormat.SMALL;
        }
        switch (adType) {
            case SMALL:
            case MEDIUM:
            case LARGE:
                return adType.getDimensions(this.context);
            // Any other format cannot be sized and fails with the adapter and the offending
            // format.
            default:
                throw new MediationException(
                        AerServBannerAdapter.this,
                        adType);
        }
    }

    @Override
    public View getView() {
        // The shown flag limits show() to the first call; later calls just return the same view.
        if (!this.shown) {
            this.shown = true;
            this.aerServBanner.show();
        }
        return this.aerServBanner;
    }

    /***************************************
     Aerserv events
     */

    private final AerServEventListener aerServEventListener = new AerServEventListener() {
        @Override
        public void onAerServEvent(AerServEvent aerServEvent, List<Object> list) {
            try {
                // The handler returns true for AD_LOADED, AD_FAILED and PRELOAD_READY; everything
                // else falls through here, where only AD_CLICKED has an effect.
                boolean eventProcessed = AerServBannerAdapter.this.eventHandler.handleEvent(aerServEvent, list);
                if (!eventProcessed) {
                    switch (aerServEvent) {
                        case AD_CLICKED:
                            if (AerServBannerAdapter.this.listener != null) {
                                AerServBannerAdapter.this.listener.onAdClicked(
                                        AerServBannerAdapter.this,
                                        AerServBannerAdapter.this.interstitialMode);
                            }
                            break;
                    }
                }
            } catch (Throwable e) {
                // Any Throwable is logged and reported instead of being thrown back into the
                // AerServ callback.
                Logger.error(NativeBridge.spu(""), e);
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.GENERAL, e);
            }
        }
    };

}
