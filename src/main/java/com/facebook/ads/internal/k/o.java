/*
 * Builds a string map for one event. Two fixed keys hold the event name and a flag string chosen
 * by the log argument, and then the extra parameters are added.
 */
package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public class o {
    private final String eventName;
    private final String logFlag;
    private final Map<String, String> extraParams;

    public o(String eventName, Map<String, String> extraParams) {
        this(eventName, extraParams, false);
    }

    public o(String eventName, Map<String, String> extraParams, boolean log) {
        this.eventName = eventName;
        this.extraParams = extraParams;
        // The two-argument constructor passes false.
        this.logFlag = log ? NativeBridge.spu("") : NativeBridge.spu("");
    }

    public Map<String, String> a() {
        Map<String, String> map = new HashMap<>();
        map.put(NativeBridge.spu(""), this.eventName);
        map.put(NativeBridge.spu(""), this.logFlag);
        // Runs last, so an extra entry whose key equals a fixed key replaces that value. A null
        // extraParams makes putAll throw.
        map.putAll(this.extraParams);
        return map;
    }
}
