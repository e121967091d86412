package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.BrowserLauncher;
import com.facebook.ads.internal.k.h;

public class f extends a {

    private static final String d = f.class.getSimpleName();

    private final Uri e;

    public f(Context context, com.facebook.ads.internal.h.f tracker, String placementId, Uri uri) {
        super(context, tracker, placementId);
        this.e = uri;
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        return com.facebook.ads.internal.k.b.a.b;
    }

    @Override
    public void b() {
        try {
            Log.w(NativeBridge.decode(""), this.e.toString());
            h.a(new BrowserLauncher(), a_4, this.e, c);
        } catch (Exception e) {
            Log.d(d, NativeBridge.decode("") + this.e.toString(), e);
        }
    }
}
