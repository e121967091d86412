// Stand-in for com.google.android.gms.ads.reward.RewardItem of the outside SDK, written from its callers.
package com.google.android.gms.ads.reward;

/**
 * Declares nothing here, whereas the SDK's interface declares getType and getAmount.
 */
public interface RewardItem {
}
