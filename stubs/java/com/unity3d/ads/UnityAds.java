// Stand-in for com.unity3d.ads.UnityAds (outside SDK): once initialized, the placements asked about become
// ready through the listener; a show plays to its end.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum PlacementState {
        READY,
        WAITING,
        NO_FILL,
        DISABLED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    public enum FinishState {
        COMPLETED
    }

    private static IUnityAdsExtendedListener listener;
    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
        UnityAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only placements already queried through isReady turn ready; Unity Ads readies all
            // configured placements, queried or not.
            for (String placementId : new HashSet<>(asked)) {
                if (ready.add(placementId)) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static PlacementState getPlacementState(String placementId) {
        return ready.contains(placementId) ? PlacementState.READY : PlacementState.WAITING;
    }

    /**
     * Plays even when the placement is not ready; Unity Ads reports an error then.
     */
    public static void show(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready.remove(placementId);
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    public static String getVersion() {
        return "0";
    }
}
