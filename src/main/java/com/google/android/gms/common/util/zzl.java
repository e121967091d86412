package com.google.android.gms.common.util;

import app.loader.NativeBridge;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

public final class zzl
{
    private static final Pattern zzfyz = Pattern.compile(NativeBridge.decrypt(""));
    private static final Pattern zzfza = Pattern.compile(NativeBridge.decrypt(""));
    private static final Pattern zzfzb = Pattern.compile(NativeBridge.decrypt(""));
    
    private static String decode(final String s, final String s2) {
        try {
            return URLDecoder.decode(s, (s2 == null) ? NativeBridge.decrypt("") : s2);
        }
        catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
    
    public static Map<String, String> zza(final URI uri, final String s) {
        Map<String, String> emptyMap = Collections.emptyMap();
        final String rawQuery = uri.getRawQuery();
        if (rawQuery != null && rawQuery.length() > 0) {
            emptyMap = new HashMap<String, String>();
            final Scanner scanner = new Scanner(rawQuery);
            scanner.useDelimiter(NativeBridge.decrypt(""));
            while (scanner.hasNext()) {
                final String[] split = scanner.next().split(NativeBridge.decrypt(""));
                if (split.length == 0 || split.length > 2) {
                    throw new IllegalArgumentException(NativeBridge.decrypt(""));
                }
                String decode = decode(split[0], s);
                String decode2;
                if (split.length == 2) {
                    decode2 = decode(split[1], s);
                }
                else {
                    decode2 = null;
                }
                emptyMap.put(decode, decode2);
            }
        }
        return emptyMap;
    }
}
