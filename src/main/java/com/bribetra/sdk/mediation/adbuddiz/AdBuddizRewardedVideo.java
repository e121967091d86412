/*
 * Adapts AdBuddiz rewarded video to RewardedMediationAdapter. load clears the fetched flag,
 * registers the delegate and starts a fetch. The delegate sets fetched on success and uses it to
 * decide whether an SDK error is a load failure (before the fetch succeeds) or a show failure
 * (after it). show reports onAdShown itself right after calling the SDK. Completion and
 * non-completion both close the ad, and the reward is given only on completion.
 */
package com.bribetra.sdk.mediation.adbuddiz;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdBuddizRewardedVideo implements RewardedMediationAdapter {

    private AdBuddizNetwork provider = null;
    Activity activity = null;
    /**
     * Shared by load and the delegate: false means the current fetch has not yet succeeded, so
     * errors are routed as load failures.
     */
    boolean fetched = false;
    MediationListener loadListener = null;
    RewardedMediationListener rewardedListener = null;

    public AdBuddizRewardedVideo(AdBuddizNetwork provider) {
        this.provider = provider;
    }

    @Override
    public final void checkIntegration() {
        // Same manifest check as the interstitial adapter: one activity with a required property
        // and one permission, with all problems thrown together at the end.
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
        return false;
    }

    @Override
    public AdNetworkSettings getSettings() {
        return null;
    }

    @Override
    public void setRewardedListener(RewardedMediationListener listener) {
        this.rewardedListener = listener;
    }

    @Override
    public final void load() {
        // Reset so that an error during a new fetch, after an earlier successful one, is reported
        // as a load failure rather than a show failure.
        this.fetched = false;
        AdBuddiz.RewardedVideo.setDelegate(this.delegate);
        AdBuddiz.RewardedVideo.fetch(this.activity);
    }

    @Override
    public final boolean isReady() {
        return AdBuddiz.RewardedVideo.isReadyToShow(this.activity);
    }

    @Override
    public void show() {
        // Shown is signalled right after the SDK call rather than from an SDK callback, so the
        // listener hears it even if the SDK later reports a failure through didFail.
        AdBuddiz.RewardedVideo.show(this.activity);

        if (rewardedListener != null) {
            rewardedListener.onAdShown();
        }
    }

    @Override
    public void destroy() {
        // noop
    }

    @Override
    public AdNetworkProvider getProvider() {
        return this.provider;
    }

    private AdBuddizRewardedVideoDelegate delegate = new AdBuddizRewardedVideoDelegate() {

        @Override
        public void didFail(AdBuddizRewardedVideoError error) {
            // Example mapping: FETCH_VIDEO_AD_NOT_CALLED gives INTEGRATION, NETWORK_TOO_SLOW gives
            // NETWORK, and NO_MORE_AVAILABLE_ADS gives NO_FILL; the explicitly listed UNKNOWN
            // cases match the default.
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
                case FETCH_VIDEO_AD_NOT_CALLED:
                case VIDEO_AD_EXPIRED:
                case FETCHING_AD:
                case SHOW_AD_CALLS_TOO_CLOSE:
                case AD_IS_ALREADY_ON_SCREEN:
                    type = AdError.AdErrorType.INTEGRATION;
                    break;
                case NO_NETWORK_AVAILABLE:
                case CONFIG_EXPIRED:
                case FORBIDDEN_RECEIVED_FROM_NETWORK:
                case NETWORK_TOO_SLOW:
                    type = AdError.AdErrorType.NETWORK;
                    break;
                case NO_MORE_AVAILABLE_ADS:
                    type = AdError.AdErrorType.NO_FILL;
                    break;
                case UNSUPPORTED_DEVICE:
                case UNSUPPORTED_OS_VERSION:
                case UNKNOWN_EXCEPTION_RAISED:
                    type = AdError.AdErrorType.UNKNOWN;
                    break;
                default:
                    break;
            }

            AdError adError = new AdError(AdBuddizRewardedVideo.this, type, error.getName());

            // An error before didFetch goes to onAdLoadFailed, and one after it goes to
            // onAdShowFailed. If the listener for that phase is null, the error is dropped rather
            // than sent to the other listener.
            if (!fetched && loadListener != null) {
                loadListener.onAdLoadFailed(adError);
            } else if (fetched && rewardedListener != null) {
                rewardedListener.onAdShowFailed(AdBuddizRewardedVideo.this, adError);
            }
        }

        @Override
        public void didFetch() {
            // Set before the listener runs, so any later error takes the show-failure path until
            // the next load resets it.
            fetched = true;

            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void didNotComplete() {
            // An unfinished video closes the ad without granting a reward.
            if (rewardedListener != null) {
                rewardedListener.onAdapterClosed(AdBuddizRewardedVideo.this);
            }
        }

        @Override
        public void didComplete() {
            if (rewardedListener != null) {
                // The listener sees onAdapterClosed before onRewardEarned, and both are skipped
                // when no rewarded listener is set.
                rewardedListener.onAdapterClosed(AdBuddizRewardedVideo.this);
                rewardedListener.onRewardEarned();
            }
        }
    };

}
