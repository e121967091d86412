/*
 * Sends a report instead of opening anything. a() returns null, and b() passes the placement id,
 * extra data, a text parameter and a report type to the tracker from g.a.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.h.g;
import com.facebook.ads.internal.h.h;

import java.util.Map;

class e extends a {

    private static final String TAG = e.class.getSimpleName();

    private final Uri uri;
    private final Map<String, String> extraData;

    e(
            Context context,
            com.facebook.ads.internal.h.f tracker,
            String placementId,
            Uri uri,
            Map<String, String> extraData) {
        super(context, tracker, placementId);
        this.uri = uri;
        this.extraData = extraData;
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        return null;
    }

    @Override
    public void b() {
        // Uses the tracker from g.a, not the one given to the constructor.
        com.facebook.ads.internal.h.f tracker = g.a(a_4);
        h reportType = h.a;
        String reportTypeRaw = uri.getQueryParameter(NativeBridge.decode(""));

        if (!TextUtils.isEmpty(reportTypeRaw)) {
            try {
                // The parameter is an index into h.values(), so "0" picks the first declared
                // constant. Non-numeric text also throws here.
                reportType = h.values()[Integer.valueOf(reportTypeRaw)];
            } catch (Exception ignored) {
                // an invalid index keeps the default type
            }
        }

        tracker.a(
                c, extraData, uri.getQueryParameter(NativeBridge.decode("")), reportType);
    }
}
