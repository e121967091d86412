/*
 * Routes MoPub rewarded-video callbacks to a separate listener for each ad unit, looked up by ad
 * unit id. Callers share one router, obtained from getInstance, which implements the listener
 * interface itself. Each callback looks up the listener registered for its id and passes the same
 * arguments on to it. Events for ids with no entry are dropped without notice, so a listener must
 * be in the map before its ad unit's events arrive. Anything thrown by a forwarded call is caught,
 * logged and reported under the rewarded format, so it does not escape the callback.
 */
package com.bribetra.sdk.mediation.mopub;

import app.loader.NativeBridge;

import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Relaye les évents sur le listener approprié.
 */
public class MoPubRewardedVideoRouter implements MoPubRewardedVideoListener {
    /** Instance du singleton */
    private static MoPubRewardedVideoRouter instance = null;

    /** Map de l'ad unit id vers le listener associé */
    Map<String, MoPubRewardedVideoListener> listeners = new HashMap<>();

    /** Renvoie l'instance du singleton */
    public static MoPubRewardedVideoRouter getInstance() {
        // The first check skips the lock once the instance exists. The second check, made inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (MoPubRewardedVideoRouter.instance == null) {
            synchronized (MoPubRewardedVideoRouter.class) {
                if (MoPubRewardedVideoRouter.instance == null) {
                    MoPubRewardedVideoRouter.instance = new MoPubRewardedVideoRouter();
                }
            }
        }
        return MoPubRewardedVideoRouter.instance;
    }


    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        try {
            // A missing key gives null here, so the event is ignored rather than failing.
            MoPubRewardedVideoListener listener = this.listeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoClicked(adUnitId);
            }
        } catch (Throwable e) {
            // Catching Throwable also catches Errors raised by the listener, not only exceptions.
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        try {
            MoPubRewardedVideoListener listener = this.listeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoClosed(adUnitId);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        try {
            MoPubRewardedVideoListener listener;

            // One completion can name several ad units. Each registered one is called once with a
            // set holding only its own id. For example, with {A, B, C} and only A and C
            // registered, A receives {A}, C receives {C}, and B is skipped.
            for (String adUnitId : adUnitIds) {
                listener = this.listeners.get(adUnitId);
                if (listener != null) {
                    // A new set is built on each pass, so no listener sees ids that belong to
                    // other ad units.
                    Set<String> ids = new HashSet<>();
                    ids.add(adUnitId);

                    listener.onRewardedVideoCompleted(ids, reward);
                }
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        try {
            MoPubRewardedVideoListener listener = this.listeners.get(adUnitId);
            if (listener != null) {
                // The error code is passed on unchanged, so the listener sees the same failure
                // reason as the router.
                listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        try {
            MoPubRewardedVideoListener listener = this.listeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        try {
            MoPubRewardedVideoListener listener = this.listeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        try {
            MoPubRewardedVideoListener listener = this.listeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.REWARDED, e);
        }
    }
}
