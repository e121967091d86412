/*
 * Receives the display events of a rewarded video; the adapters call it only after checking that
 * it was set.
 */
package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;

/**
 * Reçoit les événements d'une vidéo récompensée.
 */
public interface RewardedMediationListener {

    void onAdClicked(RewardedMediationAdapter adapter);

    void onAdShowFailed(RewardedMediationAdapter adapter, AdError error);

    void onAdapterClosed(MediationAd adapter);

    void onAdShown();

    void onRewardEarned();
}
