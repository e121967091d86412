/*
 * Opens a URL taken from a query parameter of the click URI in a browser through h.a, after
 * logging the click.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.BrowserLauncher;
import com.facebook.ads.internal.k.h;

import java.util.Map;

class d extends a {

    private static final String TAG = d.class.getSimpleName();

    private final Uri uri;
    private final Map<String, String> extraData;

    d(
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
        return com.facebook.ads.internal.k.b.a.b;
    }

    @Override
    public void b() {
        // Logging runs first, so the click is recorded even if the open fails. A missing parameter
        // makes Uri.parse throw, and the catch below logs it.
        a(extraData);

        try {
            h.a(
                    new BrowserLauncher(),
                    a_4,
                    Uri.parse(this.uri.getQueryParameter(NativeBridge.decode(""))),
                    c);
        } catch (Exception e) {
            Log.d(TAG, NativeBridge.decode("") + this.uri.toString(), e);
        }
    }
}
