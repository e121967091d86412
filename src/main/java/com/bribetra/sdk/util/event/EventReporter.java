/*
 * Keeps a process-wide tally of impressions per ad format and network. report increments a
 * counter, getEventCounts copies one format's tally into a JSON object, and reset empties every
 * format. All three synchronize on the single instance, so the JSON reflects only completed
 * reports.
 */
package com.bribetra.sdk.util.event;

import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Compte les impressions par format et par réseau, pour les requêtes de suivi.
 */
public final class EventReporter {

    private static EventReporter instance = null;

    /**
     * The outer map is keyed by format and the inner maps by network name. An inner map is created
     * on the first report for its format.
     */
    private final Map<AdFormat, Map<String, Integer>> counts = new HashMap<>();

    public static EventReporter getInstance() {
        if (EventReporter.instance == null) {
            synchronized (EventReporter.class) {
                if (EventReporter.instance == null) {
                    EventReporter.instance = new EventReporter();
                }
            }
        }
        return EventReporter.instance;
    }

    /**
     * Compte une impression du réseau dans le format.
     */
    public synchronized void report(String network, AdFormat format, AdRequest adRequest) {
        Map<String, Integer> byNetwork = this.counts.get(format);
        if (byNetwork == null) {
            byNetwork = new HashMap<>();
            this.counts.put(format, byNetwork);
        }
        Integer count = byNetwork.get(network);
        // The first report stores 1, and a third report for the same network and format stores 3.
        byNetwork.put(network, count == null ? 1 : count + 1);
    }

    /**
     * @return le nombre d'impressions de chaque réseau dans le format
     */
    public synchronized JSONObject getEventCounts(AdFormat format) throws JSONException {
        JSONObject result = new JSONObject();
        Map<String, Integer> byNetwork = this.counts.get(format);
        // A format that was never reported gives an empty JSON object rather than null.
        if (byNetwork != null) {
            for (Map.Entry<String, Integer> entry : byNetwork.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public synchronized void reset() {
        this.counts.clear();
    }
}
