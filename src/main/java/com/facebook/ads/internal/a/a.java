/*
 * Base for click actions that hold a context, a tracker and a placement id; subclasses supply a()
 * and b(), and b() implementations call the shared a(Map) to log the click.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.k.h;

import java.util.Map;

public abstract class a {

    protected final Context a_4;
    protected final com.facebook.ads.internal.h.f b_3;
    protected final String c;

    public a(Context context, com.facebook.ads.internal.h.f tracker, String placementId) {
        this.a_4 = context;
        this.b_3 = tracker;
        this.c = placementId;
    }

    public abstract com.facebook.ads.internal.k.b.a a();

    public abstract void b();

    protected void a(Map<String, String> extraData) {
        if (!TextUtils.isEmpty(c)) {
            // With a null or empty placement id nothing is sent to the tracker. Instances of c log
            // through f and all other subclasses through c. The h.a call runs in either case.
            if (this instanceof c) {
                b_3.f(c, extraData);
            } else {
                b_3.c(c, extraData);
            }
        }

        h.a(a_4, NativeBridge.decode(""));
    }
}
