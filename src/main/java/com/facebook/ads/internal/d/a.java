package com.facebook.ads.internal.d;

import android.content.Context;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.DeviceStatsCollector;

// Starts the device statistics the logged events carry; a failure is kept as a debug event.
public class a {
    private static a a;
    private final Context b;

    private a(Context context) {
        this.b = context;
    }

    public static synchronized a a(Context context) {
        if (a == null) {
            a = new a(context.getApplicationContext());
        }
        return a;
    }

    public void a() {
        try {
            DeviceStatsCollector.start(b);
        } catch (Exception e) {
            com.facebook.ads.internal.k.c.a(com.facebook.ads.internal.k.b.a(e, NativeBridge.spu("")));
        }
    }
}
