package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.h.g;
import com.facebook.ads.internal.h.h;

import java.util.Map;

class e extends a {

    private static final String d = e.class.getSimpleName();

    private final Uri e;
    private final Map<String, String> f;

    e(
            Context context,
            com.facebook.ads.internal.h.f tracker,
            String placementId,
            Uri uri,
            Map<String, String> extraData) {
        super(context, tracker, placementId);
        this.e = uri;
        this.f = extraData;
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        return null;
    }

    @Override
    public void b() {
        com.facebook.ads.internal.h.f tracker = g.a(a_4);
        h reportType = h.a;
        String reportTypeRaw = e.getQueryParameter(NativeBridge.decode(""));

        if (!TextUtils.isEmpty(reportTypeRaw)) {
            try {
                reportType = h.values()[Integer.valueOf(reportTypeRaw)];
            } catch (Exception ignored) {
                // an invalid index keeps the default type
            }
        }

        tracker.a(
                c, f, e.getQueryParameter(NativeBridge.decode("")), reportType);
    }
}
