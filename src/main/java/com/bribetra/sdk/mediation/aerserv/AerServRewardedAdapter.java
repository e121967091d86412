/*
 * Adapts AerServ rewarded video to the RewardedMediationAdapter contract, reusing
 * AerServInterstitial built from a REWARDED config. The provider creates the adapter with an
 * activity, and configure parses the settings. load needs the provider to be initialized, then
 * creates the config and the ad with the shared eventListener attached. SDK events go first to
 * AerServEventHandler, which keeps the MediationListener and the ready flag, and the rest become
 * click, close, impression and reward calls on the RewardedMediationListener. destroy kills the ad
 * and drops the load-time objects.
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
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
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

public final class AerServRewardedAdapter implements RewardedMediationAdapter {

    private AerServProvider provider = null;
    private Activity activity = null;
    private AerServAdConfig config = null;
    private AerServConfig aerServConfig = null;
    private AerServInterstitial rewardedAd = null;

    RewardedMediationListener listener;
    AerServEventHandler eventHandler;
    /**
     * Created once per adapter and attached to each new config in load. Anything thrown while
     * handling an event is logged and reported under the REWARDED format instead of escaping into
     * the SDK.
     */
    private final AerServEventListener eventListener = new AerServEventListener() {
        @Override
        public final void onAerServEvent(AerServEvent aerServEvent, List<Object> list) {
            try {
                // Events the handler consumes stop here and never reach the listener calls below.
                if (AerServRewardedAdapter.this.eventHandler.handleEvent(aerServEvent, list)) {
                    return;
                }
                switch (aerServEvent) {
                    case AD_CLICKED:
                        if (AerServRewardedAdapter.this.listener != null) {
                            AerServRewardedAdapter.this.listener.onAdClicked(AerServRewardedAdapter.this);
                            return;
                        }
                        return;
                    case AD_DISMISSED:
                        if (AerServRewardedAdapter.this.listener != null) {
                            AerServRewardedAdapter.this.listener.onAdapterClosed(AerServRewardedAdapter.this);
                            return;
                        }
                        return;
                    case AD_IMPRESSION:
                        if (AerServRewardedAdapter.this.listener != null) {
                            AerServRewardedAdapter.this.listener.onAdShown();
                            return;
                        }
                        return;
                    default:
                        return;
                    // The reward is signalled on VC_REWARDED, separately from AD_DISMISSED. This
                    // case sits after default, but a switch matches by label, so its position does
                    // not change which events reach it.
                    case VC_REWARDED:
                        if (AerServRewardedAdapter.this.listener != null) {
                            AerServRewardedAdapter.this.listener.onRewardEarned();
                            return;
                        }
                        return;
                }
            } catch (Throwable t) {
                Logger.error(nsBDL.spu(""), t);
                ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.REWARDED, t);
            }
        }
    };

    public AerServRewardedAdapter(AerServProvider aerServProvider) {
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
    public final void setRewardedListener(RewardedMediationListener rewardedMediationListener) {
        this.listener = rewardedMediationListener;
    }

    @Override
    public final boolean isSupported(int flag) {
        // Every feature flag is reported as unsupported, whatever its value.
        return false;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void configure(JSONObject json) throws FormatException {
        // null is rejected explicitly with a DetailException, while missing or malformed keys fail
        // inside AerServAdConfig as a FormatException.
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
        // Without an Activity-based initialize on the provider, no ad is built. An INTEGRATION
        // AdError goes to the event handler instead of an exception being thrown.
        if (!this.provider.initialized) {
            AdError adError = new AdError(this, AdErrorType.INTEGRATION, nsBDL.spu(""));
            this.eventHandler.dispatchError(adError);
            return;
        }
        // The AdFormat passed here is the only difference from the interstitial adapter's load.
        this.aerServConfig = new AerServConfigBuilder(this.config, AdFormat.REWARDED).build(this.activity);
        this.aerServConfig.setEventListener(this.eventListener);
        this.rewardedAd = new AerServInterstitial(this.aerServConfig);
    }

    @Override
    public final boolean isReady() {
        // True only after load has created the ad and the event handler reports ready.
        return this.rewardedAd != null && this.eventHandler.ready;
    }

    @Override
    public final void destroy() {
        // The null check lets destroy run before any load. Configuration and listeners survive, so
        // load can be called again.
        if (this.rewardedAd != null) {
            this.rewardedAd.kill();
        }
        this.rewardedAd = null;
        this.aerServConfig = null;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.provider;
    }

    @Override
    public final void show() {
        // Needs a completed load, because rewardedAd is null before load and after destroy.
        this.rewardedAd.show();
    }

    @Override
    public final void checkIntegration() {
        new AerServManifestChecker(this, this.activity).checkManifest();
    }
}
