/*
 * Wraps Mobvista's MVRewardVideoHandler behind the SDK's RewardedMediationAdapter contract.
 * configure() parses the unit id and the secret. load() builds a handler from the stored activity
 * and the unit id, and show() passes the secret with a second argument. Load results go to the
 * mediation listener, while show, click, reward and close events go to the rewarded listener.
 * Readiness is asked of the handler rather than tracked in a flag, unlike in the interstitial
 * adapter.
 */
package com.bribetra.sdk.mediation.mobvista;

import android.app.Activity;

import app.loader.nsBDL;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MobvistaRewardedVideoAdapter implements RewardedMediationAdapter {

    // Attribut

    private MobvistaNetwork network = null;
    Activity activity = null;

    private MobvistaAdParams params = null;
    /**
     * Receives load outcomes only; rewardListener gets show, click, reward and close events, and
     * each callback checks for null first.
     */
    MediationListener listener = null;
    RewardedMediationListener rewardListener = null;

    private MVRewardVideoHandler rewardVideoHandler;

    // Implémentation

    public MobvistaRewardedVideoAdapter(MobvistaNetwork network) {
        super();
        this.network = network;
    }

    /**
     * Each method maps one Mobvista reward-video event to the SDK listeners, wrapping failure
     * messages in a NETWORK-type AdError.
     */
    private final RewardVideoListener rewardVideoListener = new RewardVideoListener() {

        // The unit id argument is ignored; this adapter has a single handler for a single unit.
        public void onVideoLoadSuccess(String unitId) {
            if (MobvistaRewardedVideoAdapter.this.listener != null) {
                MobvistaRewardedVideoAdapter.this.listener.onAdLoaded();
            }
        }

        public void onVideoLoadFail(String errorMsg) {
            AdError adError = new AdError(
                    MobvistaRewardedVideoAdapter.this,
                    AdError.AdErrorType.NETWORK,
                    errorMsg
            );
            if (MobvistaRewardedVideoAdapter.this.listener != null) {
                MobvistaRewardedVideoAdapter.this.listener.onAdLoadFailed(adError);
            }
        }

        public void onAdShow() {
            if (MobvistaRewardedVideoAdapter.this.rewardListener != null) {
                MobvistaRewardedVideoAdapter.this.rewardListener.onAdShown();
            }
        }

        // The reward is reported only when Mobvista marks it verified, and it comes before the
        // close event; the user id and the amount are not forwarded, and with no rewardListener
        // neither event is reported.
        public void onAdClose(boolean rewardIsVerified, String mUserId, float rewardAmount) {
            if (MobvistaRewardedVideoAdapter.this.rewardListener != null) {
                if (rewardIsVerified) {
                    MobvistaRewardedVideoAdapter.this.rewardListener.onRewardEarned();
                }
                MobvistaRewardedVideoAdapter.this.rewardListener.onAdapterClosed(MobvistaRewardedVideoAdapter.this);
            }
        }

        public void onShowFail(String errorMsg) {
            AdError adError = new AdError(
                    MobvistaRewardedVideoAdapter.this,
                    AdError.AdErrorType.NETWORK,
                    errorMsg
            );
            if (MobvistaRewardedVideoAdapter.this.rewardListener != null) {
                MobvistaRewardedVideoAdapter.this.rewardListener.onAdShowFailed(MobvistaRewardedVideoAdapter.this, adError);
            }
        }

        public void onVideoAdClicked(String unitId) {
            if (MobvistaRewardedVideoAdapter.this.rewardListener != null) {
                MobvistaRewardedVideoAdapter.this.rewardListener.onAdClicked(MobvistaRewardedVideoAdapter.this);
            }
        }
    };

    @Override
    public final void checkIntegration() {
        // Same manifest check as the interstitial adapter, except that the map passed to
        // checkActivity holds two entries.
        ManifestChecker mc = new ManifestChecker(
                this.network.getNetworkName(),
                this.activity
        );

        Map<String, String> m = new HashMap<>();
        m.put(
                nsBDL.spu(""),
                nsBDL.spu("")
        );

        m.put(
                nsBDL.spu(""),
                nsBDL.spu("")
        );

        mc.checkActivity(
                nsBDL.spu(""),
                m
        );

        mc.checkPermission(
                nsBDL.spu("")
        );

        mc.checkPermission(
                nsBDL.spu("")
        );

        mc.throwIfProblems();
    }

    @Override
    public final boolean isSupported(int adScreenOrientation) {
        return false;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setMediationListener(MediationListener l) {
        this.listener = l;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent adEvent) {
    }

    @Override
    public final void setRewardedListener(RewardedMediationListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public final void configure(JSONObject params) throws FormatException {
        // A null config raises a DetailException naming the network; parsing can still throw
        // FormatException when a key is missing.
        if (params == null) {
            throw new DetailException(this.network.getNetworkName());
        } else {
            this.params = new MobvistaAdParams(params);
        }
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.params;
    }

    @Override
    public final void load() {
        // Uses the activity itself, not its application context as the interstitial adapter does,
        // so setActivity() and configure() must have run first.
        this.rewardVideoHandler = new MVRewardVideoHandler(
                this.activity,
                this.params.unitId
        );
        // The listener is attached before load(), so load callbacks reach it.
        this.rewardVideoHandler.setRewardVideoListener(this.rewardVideoListener);
        this.rewardVideoHandler.load();
    }

    @Override
    public final boolean isReady() {
        // Readiness comes from the handler, so this adapter needs no load-success flag of its own.
        return this.rewardVideoHandler != null && this.rewardVideoHandler.isReady();
    }

    @Override
    public final void destroy() {
        // Dropping the handler makes isReady() false until load() builds a new one.
        this.rewardVideoHandler = null;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.network;
    }

    @Override
    public final void show() {
        // Passes the placement secret and a second argument from nsBDL.spu; requires a handler
        // created by load().
        this.rewardVideoHandler.show(this.params.secret, nsBDL.spu(""));
    }

}
