/*
 * Holds an ad's JSON object and full response, each replaced by a new empty JSONObject when null,
 * plus its SDK; subclasses supply the abstract getters. n() reads one string from the ad's JSON
 * through bt.a. equals and hashCode both work on the text of the ad's JSON, read under the d_3
 * lock.
 */
package com.applovin.impl.sdk;

import android.net.Uri;

import com.applovin.sdk.AppLovinSdk;

import loader.NativeBridge;

import org.json.JSONObject;

// Base of an ad: its JSON object, the full response it came in, its SDK, and the lock that guards the JSON.
public abstract class am {
    protected final JSONObject a;
    protected final JSONObject b;
    protected final AppLovinSdk c_3;
    protected final Object d_3 = new Object();

    protected am(JSONObject adObject, JSONObject fullResponse, AppLovinSdk sdk) {
        this.a = adObject != null ? adObject : new JSONObject();
        this.b = fullResponse != null ? fullResponse : new JSONObject();
        this.c_3 = sdk;
    }

    public abstract boolean E();

    public abstract boolean b();

    public abstract Uri d();

    public abstract boolean f();

    public abstract Uri g();

    public abstract long l();

    // the ad's identifier in its JSON
    public String n() {
        return bt.a(this.a, NativeBridge.decode(""), NativeBridge.decode(""), this.c_3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof am)) {
            return false;
        }
        // Two ads are equal when their JSON objects print the same text. hashCode uses that same
        // text, so equal ads share a hash.
        synchronized (this.d_3) {
            return this.a.toString().equals(((am) o).a.toString());
        }
    }

    @Override
    public int hashCode() {
        synchronized (this.d_3) {
            return this.a.toString().hashCode();
        }
    }
}
