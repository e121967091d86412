/*
 * Appends a HashMap of string pairs to a StringBuilder as a delimited list: an opening string,
 * then each key wrapped in quote strings and followed by a separator, then either a null marker or
 * the quoted value, with separators between entries and a closing string at the end. Entries come
 * out in HashMap iteration order, not in insertion order.
 */
package com.google.android.gms.common.util;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Iterator;

public final class zzo
{
    public static void zza(final StringBuilder sb, final HashMap<String, String> hashMap) {
        sb.append(NativeBridge.decrypt(""));
        final Iterator<String> iterator = hashMap.keySet().iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            // The flag keeps a separator from being written before the first entry.
            if (first) {
                first = false;
            }
            else {
                sb.append(NativeBridge.decrypt(""));
            }
            final String key = iterator.next();
            final String value = hashMap.get(key);
            sb.append(NativeBridge.decrypt("")).append(key).append(NativeBridge.decrypt(""));
            // A null value gets a fixed marker in place of a quoted value.
            if (value == null) {
                sb.append(NativeBridge.decrypt(""));
            }
            else {
                sb.append(NativeBridge.decrypt("")).append(value).append(NativeBridge.decrypt(""));
            }
        }
        sb.append(NativeBridge.decrypt(""));
    }
}
