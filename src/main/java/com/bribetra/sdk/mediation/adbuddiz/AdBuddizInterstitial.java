/*
 * Adapts the AdBuddiz SDK's interstitial API to the mediation InterstitialAdapter interface. load
 * registers this adapter's delegate with the static AdBuddiz entry point and starts caching for
 * the stored activity. The delegate then turns SDK callbacks into calls on the load listener and
 * the interstitial listener, mapping SDK error codes to mediation error types. Settings and
 * ad-event hooks are no-ops, and getSettings returns null.
 */
package com.bribetra.sdk.mediation.adbuddiz;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdBuddizInterstitial implements InterstitialAdapter {

    /**
     * Supplies the network name for the manifest check and is returned by getProvider.
     */
    private AdBuddizNetwork provider;
    MediationListener loadListener = null;
    /**
     * Package-private so AdBuddizNetwork can set it at creation; every SDK call and the manifest
     * check use it.
     */
    Activity activity;
    InterstitialListener interstitialListener = null;

    public AdBuddizInterstitial(AdBuddizNetwork provider) {
        this.provider = provider;
    }

    @Override
    public final void checkIntegration() {
        // Records manifest problems for the required activity with one expected property and for
        // one permission; throwIfProblems reports them together after all checks have run.
        ManifestChecker manifestChecker =
                new ManifestChecker(this.provider.getNetworkName(), this.activity);

        Map<String, String> activityProperties = new HashMap<>();
        activityProperties.put(NativeBridge.spu(""), NativeBridge.spu(""));
        manifestChecker.checkActivity(NativeBridge.spu(""), activityProperties);

        manifestChecker.checkPermission(NativeBridge.spu(""));

        manifestChecker.throwIfProblems();
    }

    @Override
    public void configure(JSONObject settings) {
        // noop
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setMediationListener(MediationListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void setAdEventListener(MediationAdEvent event) {
        // noop
    }

    @Override
    public boolean isSupported(int type) {
        // No optional capability type is reported as supported, whatever value is passed.
        return false;
    }

    @Override
    public AdNetworkSettings getSettings() {
        return null;
    }

    @Override
    public final void setInterstitialListener(InterstitialListener listener) {
        this.interstitialListener = listener;
    }

    @Override
    public void load() {
        // The delegate is registered before caching starts, so that didCacheAd reaches the load
        // listener.
        AdBuddiz.setDelegate(this.delegate);
        AdBuddiz.cacheAds(this.activity);
    }

    @Override
    public final boolean isReady() {
        return AdBuddiz.isReadyToShowAd(this.activity);
    }

    @Override
    public void show() {
        // The outcome comes back asynchronously through the delegate's didShowAd or
        // didFailToShowAd, not through a return value.
        AdBuddiz.showAd(this.activity);
    }

    @Override
    public void destroy() {
        // noop
    }

    @Override
    public AdNetworkProvider getProvider() {
        return this.provider;
    }

    /**
     * The delegate is created once per adapter, and its callbacks read the listener fields when
     * they run, so a listener set after load still receives later events.
     */
    private final AdBuddizDelegate delegate = new AdBuddizDelegate() {

        @Override
        public void didCacheAd() {
            // No callback in this delegate reports a failed cache to the load listener; SDK errors
            // go only to the interstitial listener as show failures.
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void didShowAd() {
            if (interstitialListener != null) {
                interstitialListener.onAdShown();
            }
        }

        @Override
        public void didFailToShowAd(AdBuddizError error) {
            // Codes not named in any case stay UNKNOWN. Example: SHOW_AD_CALLS_TOO_CLOSE maps to
            // INTEGRATION, NO_MORE_AVAILABLE_CACHED_ADS to NETWORK, and PLACEMENT_BLOCKED to
            // NO_FILL.
            AdError.AdErrorType type = AdError.AdErrorType.UNKNOWN;

            switch (error) {
                case UNSUPPORTED_ANDROID_SDK:
                case ACTIVITY_PARAMETER_IS_NULL:
                case MISSING_INTERNET_PERMISSION_IN_MANIFEST:
                case MISSING_PUBLISHER_KEY:
                case MISSING_ADBUDDIZ_ACTIVITY_IN_MANIFEST:
                case CONFIG_NOT_READY:
                case INVALID_PUBLISHER_KEY:
                case PLATFORM_MISMATCH_PUBLISHER_KEY:
                case SHOW_AD_CALLS_TOO_CLOSE:
                case AD_IS_ALREADY_ON_SCREEN:
                    type = AdError.AdErrorType.INTEGRATION;
                    break;
                case NO_NETWORK_AVAILABLE:
                case NO_MORE_AVAILABLE_CACHED_ADS:
                case CONFIG_EXPIRED:
                case FORBIDDEN_RECEIVED_FROM_NETWORK:
                    type = AdError.AdErrorType.NETWORK;
                    break;
                case PLACEMENT_BLOCKED:
                case NO_MORE_AVAILABLE_ADS:
                    type = AdError.AdErrorType.NO_FILL;
                    break;
                default:
                    break;
            }

            // The SDK error's name becomes the detail message, so the exact cause survives the
            // coarser type mapping.
            AdError adError = new AdError(AdBuddizInterstitial.this, type, error.getName());

            if (interstitialListener != null) {
                interstitialListener.onAdShowFailed(AdBuddizInterstitial.this, adError);
            }
        }

        @Override
        public void didClick() {
            if (interstitialListener != null) {
                interstitialListener.onAdClicked(AdBuddizInterstitial.this);
            }
        }

        @Override
        public void didHideAd() {
            if (interstitialListener != null) {
                interstitialListener.onAdapterClosed(AdBuddizInterstitial.this);
            }
        }

    };

}
