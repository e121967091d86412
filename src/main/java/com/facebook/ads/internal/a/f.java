/*
 * Fallback action for any URI whose authority matches no other action. It logs the URI and opens
 * it unchanged in a browser through h.a.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.BrowserLauncher;
import com.facebook.ads.internal.k.h;

public class f extends a {

    private static final String TAG = f.class.getSimpleName();

    private final Uri uri;

    public f(Context context, com.facebook.ads.internal.h.f tracker, String placementId, Uri uri) {
        super(context, tracker, placementId);
        this.uri = uri;
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        return com.facebook.ads.internal.k.b.a.b;
    }

    @Override
    public void b() {
        // Failures are logged, not thrown, so the caller gets no sign that the open failed.
        try {
            Log.w(NativeBridge.decode(""), this.uri.toString());
            h.a(new BrowserLauncher(), a_4, this.uri, c);
        } catch (Exception e) {
            Log.d(TAG, NativeBridge.decode("") + this.uri.toString(), e);
        }
    }
}
