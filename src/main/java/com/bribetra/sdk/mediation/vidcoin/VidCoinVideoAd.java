/*
 * Runs one VidCoin rewarded video placement and turns the SDK's callbacks into mediation events.
 * The expected order is configure with the placement JSON, then setActivity and the listeners,
 * then load, which starts the shared VidCoin singleton with the provider's app id and with this
 * object as the callback target. Campaign updates become load success or no-fill, validation
 * becomes a reward, and the view appearing or disappearing becomes shown, show-failed and closed
 * events. The started flag records that load ran and gates both isReady and the onStop call in
 * destroy.
 */
package com.bribetra.sdk.mediation.vidcoin;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;
import com.vidcoin.sdkandroid.VidCoin;
import com.vidcoin.sdkandroid.core.VidCoinBase;
import com.vidcoin.sdkandroid.core.interfaces.VidCoinCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class VidCoinVideoAd implements RewardedMediationAdapter, VidCoinCallBack {
    private VidCoinAdapter adapter = null;
    Activity activity = null;
    private boolean started = false;
    private VidCoinPlacementConfig placement = null;
    private MediationListener adListener = null;
    private RewardedMediationListener eventListener = null;

    public VidCoinVideoAd(VidCoinAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Maps a status code to the string that the view callbacks compare against the status value in
     * the SDK's data; any other code throws IllegalStateException.
     */
    private static String describeStatus(VidCoinBase.VCStatusCode code) {
        String status;
        switch(code){
            case VC_STATUS_CODE_SUCCESS:
                status = NativeBridge.spu("");
                break;
            case VC_STATUS_CODE_ERROR:
                status = NativeBridge.spu("");
                break;
            case VC_STATUS_CODE_CANCEL:
                status = NativeBridge.spu("");
                break;
            default:
                throw new IllegalStateException(NativeBridge.spu("")+code+NativeBridge
                        .spu(""));
        }
        return status;
    }

    @Override
    public final void checkIntegration() {
        // Uses the activity passed to setActivity, so that call must come first; the checks cover
        // two permissions, one service and three activities, each activity with its own expected
        // settings.
        ManifestChecker manifestChecker = new ManifestChecker(NativeBridge.spu(""), this
                .activity);

        manifestChecker.checkPermission(NativeBridge.spu(""));
        manifestChecker.checkPermission(NativeBridge.spu(""));
        manifestChecker.checkService(NativeBridge.spu(""));
        Map<String, String> settings = new HashMap();
        settings.put(NativeBridge.spu(""), NativeBridge.spu(""));
        settings.put(NativeBridge.spu(""), NativeBridge.spu(""));
        manifestChecker.checkActivity(NativeBridge.spu(""), settings);
        // A fresh map for each activity keeps one activity's expected settings out of the next
        // check.
        settings = new HashMap();
        settings.put(NativeBridge.spu(""), NativeBridge.spu(""));
        settings.put(NativeBridge.spu(""), NativeBridge.spu(""));
        manifestChecker.checkActivity(NativeBridge.spu(""), settings);
        settings = new HashMap();
        settings.put(NativeBridge.spu(""), NativeBridge.spu(""));
        manifestChecker.checkActivity(NativeBridge.spu(""), settings);
        manifestChecker.throwIfProblems();
    }

    @Override
    public final void setActivity(Activity a) {
        this.activity = a;
    }
    @Override
    public final void setMediationListener(MediationListener l) {
        this.adListener = l;
    }
    @Override
    public final void setAdEventListener(MediationAdEvent e) {
    }
    @Override
    public final void setRewardedListener(RewardedMediationListener l) {
        this.eventListener = l;
    }

    @Override
    public final void configure(JSONObject json) throws FormatException {
        this.placement = new VidCoinPlacementConfig(json);
    }

    @Override
    public final boolean isSupported(int adType) {
        return false;
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return placement;
    }

    @Override
    public final void load() {
        this.started = true;
        // The provider's configure must already have run, or reading appId here fails; started is
        // set above so that destroy can balance onStart with onStop.
        VidCoinConfig config = this.adapter.config;
        VidCoin.getInstance().init(activity, config.appId, this);
        VidCoin.getInstance().onStart();
    }

    @Override
    public final boolean isReady() {
        // Readiness needs both a prior load and an available video for the configured placement;
        // before load it returns false without asking the SDK.
        return (this.started && VidCoin.getInstance().videoIsAvailableForPlacement(placement.placementId));
    }

    @Override
    public final void destroy() {
        // onStop is sent only when load has sent onStart; the activity is then cleared so that
        // this ad no longer holds it.
        if(this.started) {
            VidCoin.getInstance().onStop();
        }
        this.started = false;
        this.activity = null;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return adapter;
    }

    @Override
    public final void show() {
        VidCoin.getInstance().playAdForPlacement(activity,placement.placementId,-1);
    }

    /**
     * Availability is judged through isReady, so an update with no video for this placement is
     * reported as NO_FILL.
     */
    public final void vidCoinCampaignsUpdate() {
        if (this.isReady()) {
            if (adListener != null) {
                this.adListener.onAdLoaded();
            }
        } else {
            if (this.adListener != null) {
                AdError error = new AdError(this, AdError.AdErrorType.NO_FILL, NativeBridge
                        .spu(""));
                this.adListener.onAdLoadFailed(error);
            }
        }
    }

    public final void vidCoinDidValidateView(HashMap<VidCoinBase.VCData, String> data) {
        String status = data.get(VidCoinBase.VCData.VC_DATA_STATUS_CODE);
        // The reward is granted only when the status string equals the SUCCESS description; error
        // or cancel statuses earn nothing.
        if (describeStatus(VidCoinBase.VCStatusCode.VC_STATUS_CODE_SUCCESS).equals(status)) {
            if (this.eventListener != null) {
                this.eventListener.onRewardEarned();
            }
        }
    }

    public final void vidCoinViewDidDisappearWithViewInformation(HashMap<VidCoinBase.VCData, String> data) {
        String status = data.get(VidCoinBase.VCData.VC_DATA_STATUS_CODE);
        // An ERROR status is reported as a show failure carrying the raw status string; the closed
        // event follows whatever the status, cancel included.
        if (describeStatus(VidCoinBase.VCStatusCode.VC_STATUS_CODE_ERROR).equals(status)) {
            if (this.eventListener != null) {
                AdError error = new AdError(this, AdError.AdErrorType.UNKNOWN, status);
                this.eventListener.onAdShowFailed(this, error);
            }
        }
        if (this.eventListener != null) {
            this.eventListener.onAdapterClosed(this);
        }
    }

    public final void vidCoinViewWillAppear() {
        if (this.eventListener != null) {
            this.eventListener.onAdShown();
        }
    }
}
