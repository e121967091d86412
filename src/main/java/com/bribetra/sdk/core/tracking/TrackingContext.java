/*
 * Bundles, unchangeably, the configuration source, the request's format and the TaskScheduler that
 * limits reporting, so event senders receive them together.
 */
package com.bribetra.sdk.core.tracking;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.util.TaskScheduler;

/**
 * Ce qu'il faut pour envoyer les événements d'un format : la configuration, le format et la limite d'envoi.
 */
public final class TrackingContext {

    public final CacheManager configManager;
    public final RequestInfo requestInfo;
    public final TaskScheduler reportLimiter;

    public TrackingContext(CacheManager configManager, RequestInfo requestInfo, TaskScheduler reportLimiter) {
        this.configManager = configManager;
        this.requestInfo = requestInfo;
        this.reportLimiter = reportLimiter;
    }
}
