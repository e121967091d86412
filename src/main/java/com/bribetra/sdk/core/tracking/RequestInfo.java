package com.bribetra.sdk.core.tracking;

import com.bribetra.sdk.waterfall.AdFormat;

/**
 * Le format dont les événements sont envoyés.
 */
public final class RequestInfo {

    public final AdFormat context;

    public RequestInfo(AdFormat context) {
        this.context = context;
    }
}
