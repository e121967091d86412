package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;

/**
 * Reçoit les événements d'une vidéo récompensée.
 */
public interface RewardedMediationListener {

    void onMediationReady(RewardedMediationAdapter adapter);

    void onMediationFailed(RewardedMediationAdapter adapter, AdError error);

    void onAdapterClosed(MediationAd adapter);

    void onAdDismissed();

    void onRewardEarned();
}
