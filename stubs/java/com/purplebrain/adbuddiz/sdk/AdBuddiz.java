// Stand-in for the ad network SDK class com.purplebrain.adbuddiz.sdk.AdBuddiz: only the members the project
// calls. Ads are "cached" at once and "shown" to their end; the delegates hear it on the main looper.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdBuddiz {

    private static AdBuddizDelegate delegate;
    private static boolean cached;

    private AdBuddiz() {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Ignored here, so a missing or wrong key never fails; AdBuddiz reports MISSING_PUBLISHER_KEY
     * or INVALID_PUBLISHER_KEY.
     */
    public static void setPublisherKey(String publisherKey) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
        delegate = adBuddizDelegate;
    }

    public static void cacheAds(Activity activity) {
        post(() -> {
            cached = true;
            if (delegate != null) {
                delegate.didCacheAd();
            }
        });
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return cached;
    }

    public static void showAd(Activity activity) {
        post(() -> {
            // With no delegate set, this and RewardedVideo.show do nothing; AdBuddiz shows the ad
            // without a delegate.
            if (delegate == null) {
                return;
            }
            if (!cached) {
                delegate.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_CACHED_ADS);
                return;
            }
            cached = false;
            delegate.didShowAd();
            delegate.didHideAd();
        });
    }

    public static final class RewardedVideo {

        private static AdBuddizRewardedVideoDelegate delegate;
        private static boolean fetched;

        private RewardedVideo() {
        }

        public static void setDelegate(AdBuddizRewardedVideoDelegate rewardedVideoDelegate) {
            delegate = rewardedVideoDelegate;
        }

        public static void fetch(Activity activity) {
            post(() -> {
                fetched = true;
                if (delegate != null) {
                    delegate.didFetch();
                }
            });
        }

        public static boolean isReadyToShow(Activity activity) {
            return fetched;
        }

        public static void show(Activity activity) {
            post(() -> {
                if (delegate == null) {
                    return;
                }
                if (!fetched) {
                    delegate.didFail(AdBuddizRewardedVideoError.FETCH_VIDEO_AD_NOT_CALLED);
                    return;
                }
                fetched = false;
                delegate.didComplete();
            });
        }
    }
}
