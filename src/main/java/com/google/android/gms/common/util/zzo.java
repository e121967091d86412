package com.google.android.gms.common.util;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Iterator;

public final class zzo
{
    public static void zza(final StringBuilder sb, final HashMap<String, String> hashMap) {
        sb.append(NativeBridge.decrypt(""));
        final Iterator<String> iterator = hashMap.keySet().iterator();
        boolean b = true;
        while (iterator.hasNext()) {
            if (b) {
                b = false;
            }
            else {
                sb.append(NativeBridge.decrypt(""));
            }
            final String s = iterator.next();
            final String s2 = hashMap.get(s);
            sb.append(NativeBridge.decrypt("")).append(s).append(NativeBridge.decrypt(""));
            if (s2 == null) {
                sb.append(NativeBridge.decrypt(""));
            }
            else {
                sb.append(NativeBridge.decrypt("")).append(s2).append(NativeBridge.decrypt(""));
            }
        }
        sb.append(NativeBridge.decrypt(""));
    }
}
