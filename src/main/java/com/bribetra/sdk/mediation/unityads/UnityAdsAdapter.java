package com.bribetra.sdk.mediation.unityads;

/**
 * Publicité UnityAds inscrite auprès du listener unique
 */
public interface UnityAdsAdapter {

    /**
     * @return vrai si la publicité a été détruite
     */
    boolean isClosed();
}
