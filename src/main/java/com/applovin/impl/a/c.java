/*
 * Each setter stores one field and returns this, so calls chain in any order. a() then passes the
 * builder itself to the a constructor, which can read the package-private fields directly.
 */
package com.applovin.impl.a;

import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;

import java.util.Set;

// Builder of the ad model a: each setter fills the field of its name, a() builds.
public class c {
    JSONObject a;
    JSONObject b;
    AppLovinSdk c;
    long d;
    String e;
    String f;
    k g;
    o h;
    f i;
    Set<l> j;
    Set<l> k;

    /**
     * The overload is picked by the argument's static type, so a bare null literal passed to
     * a(...) is ambiguous at compile time and needs a cast.
     */
    public c a(JSONObject adObject) {
        this.a = adObject;
        return this;
    }

    public c b(JSONObject fullResponse) {
        this.b = fullResponse;
        return this;
    }

    public c a(AppLovinSdk sdk) {
        this.c = sdk;
        return this;
    }

    public c a(long value) {
        this.d = value;
        return this;
    }

    public c a(String value) {
        this.e = value;
        return this;
    }

    public c b(String value) {
        this.f = value;
        return this;
    }

    public c a(k value) {
        this.g = value;
        return this;
    }

    public c a(o media) {
        this.h = media;
        return this;
    }

    public c a(f second) {
        this.i = second;
        return this;
    }

    public c a(Set<l> trackers) {
        this.j = trackers;
        return this;
    }

    public c b(Set<l> trackers) {
        this.k = trackers;
        return this;
    }

    /**
     * Fields never set keep Java defaults, null and 0 for d. Each call builds a new a from the
     * fields as they are at that moment.
     */
    public a a() {
        return new a(this);
    }
}
