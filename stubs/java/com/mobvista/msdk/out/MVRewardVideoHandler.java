// Stand-in for com.mobvista.msdk.out.MVRewardVideoHandler (outside SDK): a load succeeds, a show plays to its
// end with the reward verified; callbacks come on the main looper.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.ready = true;
            this.listener.onVideoLoadSuccess(this.unitId);
        });
    }

    public boolean isReady() {
        return this.ready;
    }

    public void show(String rewardId, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.ready = false;
            this.listener.onAdShow();
            this.listener.onAdClose(true, userId, 0f);
        });
    }
}
