/*
 * Rewarded video through a Tapjoy placement. load connects the shared connector of the owning
 * TapjoyAdapter with its SDK key, gets the placement by its configured name together with
 * placementListener, attaches videoListener and hands the placement to the connector; destroy
 * detaches it again. Load outcomes go through TapjoyPlacementNotifier, which holds the
 * MediationListener, while display events go to the RewardedMediationListener when one is set.
 * Calls must come in this order: configure and setActivity, then load, with show after isReady.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

/**
 * Vidéo récompensée Tapjoy
 */
public final class TapjoyRewardedAdapter implements RewardedMediationAdapter {

    private TapjoyAdapter network = null;
    Activity activity = null;
    private TapjoyPlacementConfig config = null;
    /**
     * Null before load and after destroy; isReady, destroy and show depend on it.
     */
    private TJPlacement placement = null;
    /**
     * Turns placement callbacks into load results for the MediationListener.
     */
    TapjoyPlacementNotifier placementNotifier = new TapjoyPlacementNotifier(this);
    RewardedMediationListener listener = null;
    /**
     * Écouteur des placement
     */
    private final TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public final void onContentReady(TJPlacement tjPlacement) {
            // Content readiness is what reports a successful load.
            TapjoyRewardedAdapter.this.placementNotifier.notifyReady();
        }

        @Override
        public final void onContentShow(TJPlacement tjPlacement) {
            if (TapjoyRewardedAdapter.this.listener != null) {
                TapjoyRewardedAdapter.this.listener.onAdShown();
            }
        }

        @Override
        public final void onContentDismiss(TJPlacement tjPlacement) {
            if (TapjoyRewardedAdapter.this.listener != null) {
                TapjoyRewardedAdapter.this.listener.onAdapterClosed(TapjoyRewardedAdapter.this);
            }
        }

        @Override
        public final void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

        }

        @Override
        public final void onRewardRequest(TJPlacement tjPlacement,
                                          TJActionRequest tjActionRequest,
                                          String itemId,
                                          int quantity) {
            // The reward request is only marked as completed; the reward itself is reported from
            // onVideoComplete.
            tjActionRequest.completed();
        }

        @Override
        public final void onRequestSuccess(TJPlacement tjPlacement) {
            // A successful request is passed with its placement to notifyUnavailable; success
            // alone is not reported as a load.
            TapjoyRewardedAdapter.this.placementNotifier.notifyUnavailable(tjPlacement);
        }

        @Override
        public final void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            // Request failures reach the mediation listener through the notifier.
            TapjoyRewardedAdapter.this.placementNotifier.notifyFailed(tjError);
        }
    };
    /**
     * Écouteur des évènements vidéos du placement
     */
    private final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        // Nothing is reported here; onAdShown comes from onContentShow.
        @Override
        public final void onVideoStart(TJPlacement tjPlacement) {

        }

        @Override
        public final void onVideoError(TJPlacement tjPlacement, String message) {
            if (TapjoyRewardedAdapter.this.listener != null) {
                // The Tapjoy message becomes a NETWORK AdError from this adapter, because no error
                // code is given.
                AdError error = new AdError(
                        TapjoyRewardedAdapter.this,
                        AdError.AdErrorType.NETWORK,
                        message
                );
                TapjoyRewardedAdapter.this.listener.onAdShowFailed(TapjoyRewardedAdapter.this, error);
            }
        }

        @Override
        public final void onVideoComplete(TJPlacement tjPlacement) {
            if (TapjoyRewardedAdapter.this.listener != null) {
                // The reward is granted only when the video completes.
                TapjoyRewardedAdapter.this.listener.onRewardEarned();
            }
        }
    };

    public TapjoyRewardedAdapter(TapjoyAdapter network) {
        this.network = network;
    }

    @Override
    public final void checkIntegration() {
        (new TapjoyManifestChecker(this, this.activity)).checkManifest();
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setMediationListener(MediationListener listener) {
        // Stored on the notifier, the only place that reports load results.
        this.placementNotifier.callback = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent config) {

    }

    @Override
    public final void setRewardedListener(RewardedMediationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void configure(JSONObject jsonObject) throws FormatException {
        if (jsonObject == null) {
            // A null configuration throws DetailException, and config is left as it was.
            throw new DetailException(NativeBridge.spu(""));
        }
        this.config = new TapjoyPlacementConfig(jsonObject);
    }

    @Override
    public final boolean isSupported(int adType) {
        return false;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.config;
    }

    @Override
    public final void load() {
        // Needs setActivity first; the connection uses the application context and the SDK key
        // from the network's config, and it is made on every load.
        this.network.connector.connect(this.activity.getApplicationContext(),
                this.network.config.sdkKey
        );
        // Needs configure first for the placement name; a placement from an earlier load is
        // replaced.
        this.placement = Tapjoy.getPlacement(this.config.placementName, this.placementListener);
        this.placement.setMediationName(NativeBridge.spu(""));
        this.placement.setAdapterVersion(NativeBridge.spu(""));
        // The video listener is attached before the placement is handed to the connector, so no
        // video event arrives before it is in place.
        this.placement.setVideoListener(this.videoListener);
        this.network.connector.addPlacement(this.placement);
    }

    @Override
    public final boolean isReady() {
        // False before load and after destroy.
        return placement != null && placement.isContentReady();
    }

    @Override
    public final void destroy() {
        if (placement != null) {
            // The video listener is detached before the placement is removed, and both fields are
            // then cleared even when there was no placement.
            this.placement.setVideoListener(null);
            this.network.connector.removePlacement(this.placement);
        }
        this.placement = null;
        this.activity = null;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.network;
    }

    @Override
    public final void show() {
        // Needs a loaded placement; before load or after destroy placement is null.
        this.placement.showContent();
    }

}
