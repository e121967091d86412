/*
 * Caches a string value per request, along with a last-stamped time and an optional timeout, all
 * in maps keyed by a string formatted from request fields. b(request) stamps the current time,
 * a(request) reports whether that stamp is still within the timeout, and c(request) reads back
 * what a(String, request) stored. The three maps are concurrent but separate, so a value and its
 * stamp are not updated atomically together.
 */
package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d {

    private static Map<String, Long> timeouts = new ConcurrentHashMap<>();
    private static Map<String, Long> timestamps = new ConcurrentHashMap<>();
    private static Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * An explicitly set timeout wins. Otherwise type b gets 15 000 ms and every other type gets
     * -1000 ms, which the freshness check cannot pass unless the clock moves backwards.
     */
    private static long timeoutFor(String key, com.facebook.ads.internal.g.c type) {
        if (timeouts.containsKey(key)) {
            return timeouts.get(key);
        }

        switch (type) {
            case b:
                return 15 * 1000;
        }

        return -1000L;
    }

    public static void a(long timeout, com.facebook.ads.internal.g.g request) {
        timeouts.put(keyOf(request), timeout);
    }

    public static void a(String value, com.facebook.ads.internal.g.g request) {
        values.put(keyOf(request), value);
    }

    /**
     * A key never stamped by b(request) is never fresh. Example: stamped 10 s ago with the 15 000
     * ms default gives 10000 < 15000, so true.
     */
    public static boolean a(com.facebook.ads.internal.g.g request) {
        boolean fresh = false;
        String key = keyOf(request);
        if (timestamps.containsKey(key)) {
            long timestamp = timestamps.get(key);
            long timeout = timeoutFor(key, request.b());
            fresh = System.currentTimeMillis() - timestamp < timeout;
        }
        return fresh;
    }

    public static void b(com.facebook.ads.internal.g.g request) {
        timestamps.put(keyOf(request), System.currentTimeMillis());
    }

    public static String c(com.facebook.ads.internal.g.g request) {
        return values.get(keyOf(request));
    }

    /**
     * Requests whose a(), b(), e_3, c() height and width, and d() format identically share all
     * cache entries; a null c() contributes 0 for both dimensions.
     */
    private static String keyOf(com.facebook.ads.internal.g.g request) {
        return String.format(NativeBridge.spu(""),
                request.a(),
                request.b(),
                request.e_3,
                (request.c() == null) ? 0 : request.c().getHeight(),
                (request.c() == null) ? 0 : request.c().getWidth(),
                request.d()
        );
    }
}
