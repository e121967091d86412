/*
 * Holds the ad format whose events are sent; fixed once built.
 */
package com.bribetra.sdk.core.tracking;

import com.bribetra.sdk.waterfall.AdFormat;

/**
 * Le format dont les événements sont envoyés.
 */
public final class RequestInfo {

    public final AdFormat format;

    public RequestInfo(AdFormat format) {
        this.format = format;
    }
}
