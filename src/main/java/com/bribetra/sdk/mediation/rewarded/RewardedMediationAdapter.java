/*
 * Rewarded video contract: MediationAdapter plus the listener for show, click, close and reward
 * events.
 */
package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.MediationAdapter;

/**
 * Vidéo récompensée d'un réseau.
 */
public interface RewardedMediationAdapter extends MediationAdapter {

    void setRewardedListener(RewardedMediationListener listener);
}
