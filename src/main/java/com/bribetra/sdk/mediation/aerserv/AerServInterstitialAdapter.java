/*
 * Adapts an AerServ interstitial to the mediation InterstitialAdapter contract. The provider
 * creates the adapter and sets its activity, and configure must run before load. load builds an
 * AerServConfig from the parsed settings and the activity, attaches the shared eventListener and
 * creates the AerServInterstitial. SDK events go first to AerServEventHandler, which holds the
 * MediationListener and the ready flag that isReady reads. Events the handler does not consume are
 * forwarded to the InterstitialListener as click, close and impression calls, and destroy kills
 * the ad and clears the load-time objects.
 */
package com.bribetra.sdk.mediation.aerserv;

import android.app.Activity;

import app.loader.nsBDL;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdError.AdErrorType;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.waterfall.AdFormat;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;

import java.util.List;

import org.json.JSONObject;

public final class AerServInterstitialAdapter implements InterstitialAdapter {

    private AerServProvider provider = null;
    private Activity activity = null;
    private AerServAdConfig config = null;
    private AerServConfig aerServConfig = null;
    private AerServInterstitial interstitial = null;

    InterstitialListener listener;
    AerServEventHandler eventHandler;
    /**
     * One listener instance per adapter is attached to each new config in load. Any Throwable from
     * the handler or the listeners is logged and reported under the INTERSTITIAL format instead of
     * escaping into the AerServ SDK.
     */
    private final AerServEventListener eventListener = new AerServEventListener() {
        @Override
        public final void onAerServEvent(AerServEvent aerServEvent, List<Object> list) {
            try {
                // A true return means AerServEventHandler consumed the event, so it must not also
                // reach the switch below.
                if (AerServInterstitialAdapter.this.eventHandler.handleEvent(aerServEvent, list)) {
                    return;
                }
                // Event types other than these three are ignored, and a null listener silently
                // drops the event.
                switch (aerServEvent) {
                    case AD_CLICKED:
                        if (AerServInterstitialAdapter.this.listener != null) {
                            AerServInterstitialAdapter.this.listener.onAdClicked(AerServInterstitialAdapter.this);
                            return;
                        }
                        return;
                    case AD_DISMISSED:
                        if (AerServInterstitialAdapter.this.listener != null) {
                            AerServInterstitialAdapter.this.listener.onAdapterClosed(AerServInterstitialAdapter.this);
                            return;
                        }
                        return;
                    case AD_IMPRESSION:
                        if (AerServInterstitialAdapter.this.listener != null) {
                            AerServInterstitialAdapter.this.listener.onAdShown();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Throwable t) {
                Logger.error(nsBDL.spu(""), t);
                ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.INTERSTITIAL, t);
            }
        }
    };

    public AerServInterstitialAdapter(AerServProvider aerServProvider) {
        this.eventHandler = new AerServEventHandler(this);
        this.provider = aerServProvider;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent mediationAdEvent) {
    }

    @Override
    public final void setMediationListener(MediationListener mediationListener) {
        this.eventHandler.callback = mediationListener;
    }

    @Override
    public final void setInterstitialListener(InterstitialListener interstitialListener) {
        this.listener = interstitialListener;
    }

    @Override
    public final boolean isSupported(int flag) {
        return false;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void configure(JSONObject json) throws FormatException {
        // A null config is rejected with a DetailException before parsing, while malformed content
        // fails inside AerServAdConfig as a FormatException.
        if (json == null) {
            throw new DetailException(nsBDL.spu(""));
        }
        this.config = new AerServAdConfig(json);
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.config;
    }

    @Override
    public final void load() {
        // load depends on AerServProvider.initialize having run with an Activity. Otherwise no ad
        // is created, and the failure goes to the event handler as an INTEGRATION AdError instead
        // of being thrown.
        if (!this.provider.initialized) {
            AdError adError = new AdError(this, AdErrorType.INTEGRATION, nsBDL.spu(""));
            this.eventHandler.dispatchError(adError);
            return;
        }
        this.aerServConfig = new AerServConfigBuilder(this.config, AdFormat.INTERSTITIAL).build(this.activity);
        // The event listener is attached to the config before AerServInterstitial is constructed
        // from it.
        this.aerServConfig.setEventListener(this.eventListener);
        this.interstitial = new AerServInterstitial(this.aerServConfig);
    }

    @Override
    public final boolean isReady() {
        // Both checks are needed: the interstitial exists only after load, while readiness is
        // tracked separately by the event handler.
        return this.interstitial != null && this.eventHandler.ready;
    }

    @Override
    public final void show() {
        // Requires a prior load, because before load and after destroy the interstitial is null.
        this.interstitial.show();
    }

    @Override
    public final void destroy() {
        // Works before any load or after an earlier destroy, since kill runs only on a non-null
        // ad. Configuration and listeners are kept, so load can run again.
        if (this.interstitial != null) {
            this.interstitial.kill();
        }
        this.interstitial = null;
        this.aerServConfig = null;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.provider;
    }

    @Override
    public final void checkIntegration() {
        new AerServManifestChecker(this, this.activity).checkManifest();
    }
}
