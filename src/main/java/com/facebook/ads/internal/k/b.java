/*
 * a(error, message) captures the message, the error's stack trace as text and the current time in
 * seconds. a() later puts these into a JSON object, with the time passed through h.a.
 */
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

    private final String message;
    private final String stackTrace;
    private final double timeSec;

    private b(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
        // The time is fixed when the event is made, not when it is turned into JSON.
        this.timeSec = System.currentTimeMillis() / 1000.0;
    }

    public static b a(Throwable error, String message) {
        return new b(message, DiagnosticUtils.stackTraceToString(error));
    }

    /**
     * If a put throws, the keys already put stay and the object is still returned.
     */
    public Object a() {
        JSONObject event = new JSONObject();
        try {
            event.put(NativeBridge.spu(""), h.a(timeSec));
            event.put(NativeBridge.spu(""), message);
            event.put(NativeBridge.spu(""), stackTrace);
        } catch (JSONException e) {
            // the event is sent with what it holds
        }
        return event;
    }
}
