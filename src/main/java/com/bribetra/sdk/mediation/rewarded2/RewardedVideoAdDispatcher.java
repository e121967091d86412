/*
 * Fans out rewarded-video ad callbacks from the Google Mobile Ads listener interface to a set of
 * registered listeners. Reward, open, start, left-application and close events go to every
 * registered listener while the set's lock is held. Load outcomes go only to the most recently
 * registered listener. Each forwarded callback is wrapped so that a throwable from a listener is
 * logged and reported under the rewarded format instead of propagating to the caller. A listener
 * registered after a load completes misses that load event, since nothing is replayed.
 */
package com.bribetra.sdk.mediation.rewarded2;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.waterfall.AdFormat;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashSet;
import java.util.Set;

public final class RewardedVideoAdDispatcher implements RewardedVideoAdListener {

    // Last registered listener; only it receives load and load-failure events.
    private RewardedVideoAdListener primaryListener = null;
    /**
     * The set doubles as the lock for registration and broadcast; as a HashSet it keeps one entry
     * for a listener added twice, and delivery order across listeners is unspecified.
     */
    private Set<RewardedVideoAdListener> listeners = new HashSet<>();

    /**
     * Registering always makes the listener primary, even if it is already in the set; for example
     * registering A, then B, then A again sends load events to A.
     */
    public final void registerListener(RewardedVideoAdListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
            this.primaryListener = listener;
        }
    }

    /**
     * Removing the primary leaves no primary rather than falling back to another registered
     * listener, so load events are dropped until the next registration.
     */
    public final void unregisterListener(RewardedVideoAdListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
            if (this.primaryListener == listener) {
                this.primaryListener = null;
            }
        }
    }

    @Override
    public final void onRewarded(RewardItem item) {
        // The try wraps the whole loop, so if one listener throws, later listeners miss this
        // event; a listener that registers or unregisters from inside this callback changes the
        // set mid-iteration, which also throws and ends delivery here.
        try {
            synchronized (this.listeners) {
                for (RewardedVideoAdListener listener : this.listeners) {
                    listener.onRewarded(item);
                }
            }
        } catch (Throwable t) {
            // The throwable is both logged locally and passed to the error reporter tagged as a
            // rewarded-format failure.
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        try {
            synchronized (this.listeners) {
                for (RewardedVideoAdListener listener : this.listeners) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        try {
            // With no primary registered the failure code is silently discarded.
            if (this.primaryListener != null) {
                this.primaryListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        try {
            synchronized (this.listeners) {
                for (RewardedVideoAdListener listener : this.listeners) {
                    listener.onRewardedVideoAdLeftApplication();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        try {
            if (this.primaryListener != null) {
                this.primaryListener.onRewardedVideoAdLoaded();
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        try {
            synchronized (this.listeners) {
                for (RewardedVideoAdListener listener : this.listeners) {
                    listener.onRewardedVideoAdOpened();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

    public final void onRewardedVideoCompleted() {

    }

    @Override
    public final void onRewardedVideoStarted() {
        try {
            synchronized (this.listeners) {
                // Start events follow the same broadcast path as the other playback callbacks.
                for (RewardedVideoAdListener listener : this.listeners) {
                    listener.onRewardedVideoStarted();
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.REWARDED, t);
        }
    }

}
