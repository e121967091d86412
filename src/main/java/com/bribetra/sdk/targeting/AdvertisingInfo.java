/*
 * Immutable pair of the advertising id and whether the user limited ad tracking.
 */
package com.bribetra.sdk.targeting;

/**
 * Identifiant publicitaire de l'appareil.
 */
public final class AdvertisingInfo {

    public final String id;
    public final boolean limitedTracking;

    public AdvertisingInfo(String id, boolean limitedTracking) {
        this.id = id;
        this.limitedTracking = limitedTracking;
    }
}
