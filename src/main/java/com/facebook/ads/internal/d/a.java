package com.facebook.ads.internal.d;

import android.content.Context;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.DeviceStatsCollector;

// Starts the device statistics the logged events carry; a failure is kept as a debug event.
public class a {
    private static a instance;
    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a(context.getApplicationContext());
        }
        return instance;
    }

    public void a() {
        try {
            DeviceStatsCollector.start(context);
        } catch (Exception e) {
            com.facebook.ads.internal.k.c.a(com.facebook.ads.internal.k.b.a(e, NativeBridge.spu("")));
        }
    }
}
