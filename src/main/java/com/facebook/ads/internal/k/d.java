package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d {

    private static Map<String, Long> a = new ConcurrentHashMap<>();
    private static Map<String, Long> b = new ConcurrentHashMap<>();
    private static Map<String, String> c_3 = new ConcurrentHashMap<>();

    private static long a(String key, com.facebook.ads.internal.g.c type) {
        if (a.containsKey(key)) {
            return a.get(key);
        }

        switch (type) {
            case b:
                return 15 * 1000;
        }

        return -1000L;
    }

    public static void a(long timeout, com.facebook.ads.internal.g.g request) {
        a.put(d(request), timeout);
    }

    public static void a(String value, com.facebook.ads.internal.g.g request) {
        c_3.put(d(request), value);
    }

    public static boolean a(com.facebook.ads.internal.g.g request) {
        boolean fresh = false;
        String key = d(request);
        if (b.containsKey(key)) {
            long timestamp = b.get(key);
            long timeout = a(key, request.b());
            fresh = System.currentTimeMillis() - timestamp < timeout;
        }
        return fresh;
    }

    public static void b(com.facebook.ads.internal.g.g request) {
        b.put(d(request), System.currentTimeMillis());
    }

    public static String c(com.facebook.ads.internal.g.g request) {
        return c_3.get(d(request));
    }

    private static String d(com.facebook.ads.internal.g.g request) {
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
