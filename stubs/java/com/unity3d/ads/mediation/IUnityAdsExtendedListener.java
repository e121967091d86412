// Stand-in for com.unity3d.ads.mediation.IUnityAdsExtendedListener (outside SDK): the one listener of the SDK.
package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * Declares all six callbacks itself, whereas Unity Ads inherits four from IUnityAdsListener.
 */
public interface IUnityAdsExtendedListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String placementId);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
