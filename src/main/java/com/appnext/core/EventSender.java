/*
 * Process-wide batcher of banner impressions. recordImpression appends [bannerId, placementId]
 * pairs to a JSON array. setInterval schedules one flush on a single background thread, and send
 * swaps the array out and POSTs it to the server. All shared state is guarded by the instance's
 * monitor. The HTTP call runs outside that monitor, so recording never waits on the network.
 */
package com.appnext.core;

import app.loader.NativeBridge;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Gathers the banners' impressions and sends them to the ad server in batches, one batch per interval.
 */
public final class EventSender {

    private static EventSender instance;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private JSONArray impressions = new JSONArray();
    /**
     * True from the moment a flush is scheduled until that flush swaps the batch out. It keeps at
     * most one flush queued at a time.
     */
    private boolean sendPending = false;

    public static synchronized EventSender getInstance() {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    public synchronized void recordImpression(String bannerId, String placementId) {
        impressions.put(new JSONArray().put(bannerId).put(placementId));
    }

    /**
     * The impressions gathered so far are sent this many seconds from now.
     */
    public synchronized void setInterval(int seconds) {
        // Calls made while a flush is pending are ignored, even with a shorter interval. For
        // example, setInterval(60) followed by setInterval(5) still flushes after 60 seconds.
        if (sendPending) {
            return;
        }
        sendPending = true;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private void send() {
        JSONArray batch;
        synchronized (this) {
            // The swap happens under the lock, so impressions recorded during the request join the
            // next batch. Clearing sendPending here lets setInterval schedule again. A batch whose
            // request fails is not put back.
            batch = impressions;
            impressions = new JSONArray();
            sendPending = false;
        }
        if (batch.length() == 0) {
            return;
        }
        HashMap<String, String> form = new HashMap<>();
        form.put(NativeBridge.spu(""), batch.toString());
        try {
            AppnextUtil.performRequest(AppnextUtil.getServer() + NativeBridge.spu(""), form);
        } catch (Throwable t) {
            AppnextUtil.logError(t);
        }
    }
}
