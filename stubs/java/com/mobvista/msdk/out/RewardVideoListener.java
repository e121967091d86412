// Stand-in for com.mobvista.msdk.out.RewardVideoListener (outside SDK): the rewarded video's callbacks.
package com.mobvista.msdk.out;

public interface RewardVideoListener {

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean rewardIsVerified, String userId, float rewardAmount);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);
}
