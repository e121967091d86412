/*
 * Wraps one mediation ad with its placement and listeners, and passes ad lifecycle events on to
 * them. The load listener receives load success and failure. A show-side listener, either
 * interstitial or rewarded but never both at once, receives show failure, shown, click and close
 * events, and only the rewarded one receives the reward. Equality and hashing delegate to the
 * wrapped ad, so two holders for the same ad count as equal in hash-based collections.
 */
package com.bribetra.sdk.mediation;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;

/**
 * Classe qui associe une MediationAd à son placement et à ses listeners,
 * et relaie les notifications (chargement, affichage, clic, fermeture, etc...)
 */
public class AdHolder {
    
    /**
     * Must be non-null for equals and hashCode, which call methods on it without a null check.
     */
    public MediationAd ad = null;
    public String placement = null;

    /**
     * Public and assigned directly by callers; while it is null, notifyLoaded and notifyLoadFailed
     * do nothing.
     */
    public MediationListener loadListener = null;
    private InterstitialListener interstitialListener;
    private RewardedMediationListener rewardedListener;

    public AdHolder(MediationAd ad) {
        this.ad = ad;
    }

    // Les notifications aux listeners
    public final void notifyLoaded() {
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    public final void notifyLoadFailed(AdError.AdErrorType errorType) {
        AdError error = new AdError(ad, errorType);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error);
        }
    }

    public final void notifyShowFailed(AdError.AdErrorType errorType,
                                       String detailMessage) {
        AdError error = new AdError(ad, errorType, detailMessage);
        if (interstitialListener != null) {
            // The cast requires the wrapped ad to implement InterstitialAdapter whenever an
            // interstitial listener is set, otherwise a ClassCastException is thrown; the rewarded
            // branch has the same requirement for RewardedMediationAdapter.
            interstitialListener.onAdShowFailed((InterstitialAdapter) ad, error);
        }
        if (rewardedListener != null) {
            rewardedListener.onAdShowFailed((RewardedMediationAdapter) ad, error);
        }
    }

    public final void setInterstitialListener(InterstitialListener listener) {
        // The two show-side listeners are mutually exclusive: a non-null rewarded listener makes
        // this setter throw, while replacing an existing interstitial listener is allowed. Passing
        // null to setRewardedListener clears it so this setter can succeed.
        if (rewardedListener != null) {
            throw new IllegalStateException(NativeBridge.spu(""));
        }

        this.interstitialListener = listener;
    }

    public final void setRewardedListener(RewardedMediationListener listener) {
        if (interstitialListener != null) {
            throw new IllegalStateException(NativeBridge.spu(""));
        }

        this.rewardedListener = listener;
    }

    public final void notifyShown() {
        if (interstitialListener != null) {
            interstitialListener.onAdShown();
        }
        if (rewardedListener != null) {
            rewardedListener.onAdShown();
        }
    }

    /**
     * Only the rewarded listener is told of the reward; an interstitial listener receives nothing
     * here.
     */
    public final void notifyRewardedFinished() {
        if (rewardedListener != null) {
            rewardedListener.onRewardEarned();
        }
    }

    public final void notifyClicked() {
        if (interstitialListener != null) {
            interstitialListener.onAdClicked((InterstitialAdapter) ad);
        }
        if (rewardedListener != null) {
            rewardedListener.onAdClicked((RewardedMediationAdapter) ad);
        }
    }

    /**
     * Both listener types take the raw ad for the close event, so no cast is needed here, unlike
     * show failure and click.
     */
    public final void notifyHidden() {
        if (interstitialListener != null) {
            interstitialListener.onAdapterClosed(ad);
        }
        if (rewardedListener != null) {
            rewardedListener.onAdapterClosed(ad);
        }
    }

    /**
     * Holders are equal when their wrapped ads are equal; placement and listeners are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdHolder adHolder = (AdHolder) o;
        return ad.equals(adHolder.ad);
    }

    @Override
    public int hashCode() {
        return ad.hashCode();
    }
}
