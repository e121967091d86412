/*
 * A single shared throttle decides whether a send for an event and a source may happen now.
 * shouldRun only checks, and markRun records the time. Callers must call markRun after a send, or
 * the interval never takes effect.
 */
package com.bribetra.sdk.util;

import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.targeting.AdEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Limite les envois au serveur : un envoi de chaque nature et source par pollInterval (en secondes) de la
 * configuration, et aucun sans configuration.
 */
public final class TaskScheduler {

    private static TaskScheduler instance = null;

    private final Map<String, Long> lastRuns = new HashMap<>();

    public static TaskScheduler getInstance() {
        if (TaskScheduler.instance == null) {
            synchronized (TaskScheduler.class) {
                if (TaskScheduler.instance == null) {
                    TaskScheduler.instance = new TaskScheduler();
                }
            }
        }
        return TaskScheduler.instance;
    }

    public synchronized boolean shouldRun(SdkConfig config, AdEvent event, SourceType source) {
        if (config == null) {
            return false;
        }
        // The key joins the event and source text, so each pair is throttled separately, and a
        // pair that was never marked may run at once.
        Long lastRun = this.lastRuns.get(event + "/" + source);
        // With a pollInterval of 60, a pair marked at time t may run again once 60,000 ms have
        // passed.
        return lastRun == null || System.currentTimeMillis() - lastRun >= config.pollInterval * 1000L;
    }

    public synchronized void markRun(AdEvent event, SourceType source) {
        this.lastRuns.put(event + "/" + source, System.currentTimeMillis());
    }
}
