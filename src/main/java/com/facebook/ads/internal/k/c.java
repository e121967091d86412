/*
 * Buffers events in one shared static list and drains them as a single JSON array string. a(b)
 * appends under the list's lock. a() copies and clears the list under that same lock, then
 * serialises the copy outside it, so each buffered event is emitted at most once.
 */
package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class c {

    private static final List<b> EVENTS = new ArrayList<b>();

    public static String a() {
        final List<b> eventsCopy;
        synchronized(EVENTS) {
            if(EVENTS.isEmpty()) {
                // With nothing buffered, a fixed string is returned and no array is built.
                return NativeBridge.spu("");
            }
            eventsCopy = new ArrayList<>(EVENTS);
            EVENTS.clear();
        }
        final JSONArray array = new JSONArray();
        for(b event : eventsCopy) {
            array.put(event.a());
        }
        return array.toString();
    }

    public static void a(b event) {
        synchronized(EVENTS) {
            EVENTS.add(event);
        }
    }
}
