package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class c {

    private static final List<b> a = new ArrayList<b>();

    public static String a() {
        final List<b> eventsCopy;
        synchronized(a) {
            if(a.isEmpty()) {
                return NativeBridge.spu("");
            }
            eventsCopy = new ArrayList<>(a);
            a.clear();
        }
        final JSONArray array = new JSONArray();
        for(b event : eventsCopy) {
            array.put(event.a());
        }
        return array.toString();
    }

    public static void a(b event) {
        synchronized(a) {
            a.add(event);
        }
    }
}
