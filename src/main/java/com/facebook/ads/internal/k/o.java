package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public class o {
    private final String a;
    private final String c;
    private final Map<String, String> b;

    public o(String eventName, Map<String, String> extraParams) {
        this(eventName, extraParams, false);
    }

    public o(String eventName, Map<String, String> extraParams, boolean log) {
        this.a = eventName;
        this.b = extraParams;
        this.c = log ? NativeBridge.spu("") : NativeBridge.spu("");
    }

    public Map<String, String> a() {
        Map<String, String> map = new HashMap<>();
        map.put(NativeBridge.spu(""), this.a);
        map.put(NativeBridge.spu(""), this.c);
        map.putAll(this.b);
        return map;
    }
}
