package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.DiagnosticUtils;

import org.json.JSONException;
import org.json.JSONObject;

// A debug event: an error caught somewhere in the fragment, buffered by c until the next request.
public class b {

    // Kind of a click action.
    public enum a {
        a,
        b
    }

    private final String b;
    private final String c;
    private final double d;

    private b(String message, String stackTrace) {
        this.b = message;
        this.c = stackTrace;
        this.d = System.currentTimeMillis() / 1000.0;
    }

    public static b a(Throwable error, String message) {
        return new b(message, DiagnosticUtils.stackTraceToString(error));
    }

    public Object a() {
        JSONObject event = new JSONObject();
        try {
            event.put(NativeBridge.spu(""), h.a(d));
            event.put(NativeBridge.spu(""), b);
            event.put(NativeBridge.spu(""), c);
        } catch (JSONException e) {
            // the event is sent with what it holds
        }
        return event;
    }
}
