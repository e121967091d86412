/*
 * Instances come only from the static a(), because the constructor is private. a() copies the
 * provider's id and flag and tags the source as b, so source a is never produced by this code.
 */
package com.facebook.ads.internal;

import android.content.Context;

// The advertising id with its limit-tracking flag, and where it came from.
public class d_2 {

    // Source: a stored, b the advertising-id provider app.
    public enum c {
        a,
        b
    }

    private final String id;
    private final Boolean limitTracking;
    private final c source;

    private d_2(String id, Boolean limitTracking, c source) {
        this.id = id;
        this.limitTracking = limitTracking;
        this.source = source;
    }

    // The id the provider app reported, or null when it gave none.
    public static d_2 a(Context context, com.facebook.ads.internal.k.h.a providerInfo) {
        // A null provider result and a result without an id both give null, so callers must check
        // before calling a().
        if (providerInfo == null || providerInfo.a == null) {
            return null;
        }
        return new d_2(providerInfo.a, providerInfo.c, c.b);
    }

    public String a() {
        return id;
    }

    public Boolean b() {
        return limitTracking;
    }

    public c c() {
        return source;
    }
}
