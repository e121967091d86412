/*
 * Loads and shows a rewarded video for one ad unit through the static MoPubRewardedVideos API.
 * load enters this adapter's videoListener in the MoPubRewardedVideoRouter singleton under its ad
 * unit id and installs the router as the SDK listener; destroy takes the entry out again. Load
 * results go to MoPubErrorMapper, which holds the MediationListener, while playback events go to
 * the RewardedMediationListener when one is set. configure must run before load, isReady and show,
 * because all three read the ad unit id from adInfo.
 */
package com.bribetra.sdk.mediation.mopub;

import android.app.Activity;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

import org.json.JSONObject;

/**
 * Vidéo récompensée d'une ad unit du réseau ; son SDK n'a qu'un listener, le MoPubRewardedVideoRouter lui relaye
 * les évents de son ad unit.
 */
public final class MoPubRewardedAdapter implements RewardedMediationAdapter {

    private MoPubMediation plugin = null;
    /**
     * Used only by checkIntegration, as the context for the manifest checks.
     */
    Activity activity = null;
    private MoPubAdInfo adInfo = null;
    /**
     * Reports load success or failure to the MediationListener that setMediationListener stores on
     * it.
     */
    MoPubErrorMapper errorHandler = new MoPubErrorMapper(this);
    /**
     * Null until setRewardedListener runs; every playback callback checks it first.
     */
    RewardedMediationListener listener = null;

    public MoPubRewardedAdapter(MoPubMediation plugin) {
        this.plugin = plugin;
    }

    /**
     * None of these callbacks compares adUnitId; they rely on the router to call them only for
     * this adapter's ad unit.
     */
    private MoPubRewardedVideoListener videoListener = new MoPubRewardedVideoListener() {

        @Override
        public final void onRewardedVideoLoadSuccess(String adUnitId) {
            // Load outcomes go to the mediation listener via the mapper, never to the rewarded
            // listener.
            MoPubRewardedAdapter.this.errorHandler.notifyLoaded();
        }

        @Override
        public final void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            MoPubRewardedAdapter.this.errorHandler.notifyFailed(errorCode);
        }

        @Override
        public final void onRewardedVideoStarted(String adUnitId) {
            if (MoPubRewardedAdapter.this.listener != null)
                MoPubRewardedAdapter.this.listener.onAdShown();
        }

        @Override
        public final void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            // The playback error code is mapped the same way as load errors, with this adapter as
            // the source.
            if (MoPubRewardedAdapter.this.listener != null)
                MoPubRewardedAdapter.this.listener.onAdShowFailed(MoPubRewardedAdapter.this,
                        MoPubRewardedAdapter.this.errorHandler.toAdError(errorCode));
        }

        @Override
        public final void onRewardedVideoClicked(String adUnitId) {
            if (MoPubRewardedAdapter.this.listener != null)
                MoPubRewardedAdapter.this.listener.onAdClicked(MoPubRewardedAdapter.this);
        }

        @Override
        public final void onRewardedVideoClosed(String adUnitId) {
            if (MoPubRewardedAdapter.this.listener != null)
                MoPubRewardedAdapter.this.listener.onAdapterClosed(MoPubRewardedAdapter.this);
        }

        @Override
        public final void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            // The MoPubReward and the ad unit set are not passed on; the listener learns only that
            // a reward was earned.
            if (MoPubRewardedAdapter.this.listener != null)
                MoPubRewardedAdapter.this.listener.onRewardEarned();
        }

    };

    @Override
    public final void configure(JSONObject configuration) throws FormatException {
        // A null configuration throws DetailException with the network name, and adInfo is left as
        // it was.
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
    public final void setMediationListener(MediationListener listener) {
        // Stored on the mapper rather than on this adapter, because only the mapper reports load
        // results.
        this.errorHandler.listener = listener;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent event) {
    }

    @Override
    public final void setRewardedListener(RewardedMediationListener l) {
        this.listener = l;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isSupported(int placement) {
        return false;
    }

    @Override
    public final void load() {
        MoPubRewardedVideoRouter router = MoPubRewardedVideoRouter.getInstance();
        // Registered before the request starts, so callbacks during loading already find this
        // adapter's listener.
        router.listeners.put(this.adInfo.adUnitId, this.videoListener);
        // The router is installed again on every load, so it stays the SDK's one listener.
        MoPubRewardedVideos.setRewardedVideoListener(router);
        MoPubRewardedVideos.loadRewardedVideo(this.adInfo.adUnitId);
    }

    @Override
    public final boolean isReady() {
        // Readiness is asked of the network for this ad unit; no local state is kept.
        return MoPubRewardedVideos.hasRewardedVideo(this.adInfo.adUnitId);
    }

    @Override
    public final void show() {
        MoPubRewardedVideos.showRewardedVideo(this.adInfo.adUnitId);
    }

    @Override
    public final void destroy() {
        // Guards destroy before configure, when adInfo is still null.
        if (this.adInfo != null) {
            // The two-argument remove takes the entry out only while it still maps to this
            // adapter's listener, so a newer registration under the same ad unit stays.
            MoPubRewardedVideoRouter.getInstance().listeners.remove(this.adInfo.adUnitId, this.videoListener);
        }
    }

    @Override
    public final void checkIntegration() {
        // Needs setActivity to have run, since the activity is the context for the checks.
        new MoPubManifestChecker(this, this.activity).checkManifest();
    }

}
