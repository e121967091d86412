/*
 * Parses the raw query of a URI into a map from URL-decoded names to values. The query is split
 * into pairs by a delimiter, each pair is split again into a name and an optional value, and both
 * parts are decoded with the given charset, or with a default charset when it is null. Three
 * patterns are compiled once as static fields.
 */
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
    
    private static String decode(final String encoded, final String charset) {
        try {
            // An UnsupportedEncodingException for an unknown charset name is rethrown as the
            // unchecked IllegalArgumentException, so callers need no checked handling.
            return URLDecoder.decode(encoded, (charset == null) ? NativeBridge.decrypt("") : charset);
        }
        catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
    
    public static Map<String, String> zza(final URI uri, final String charset) {
        // A missing or empty query returns the immutable Collections.emptyMap, so callers must not
        // add to the result in that case.
        Map<String, String> params = Collections.emptyMap();
        final String rawQuery = uri.getRawQuery();
        if (rawQuery != null && rawQuery.length() > 0) {
            params = new HashMap<String, String>();
            final Scanner scanner = new Scanner(rawQuery);
            scanner.useDelimiter(NativeBridge.decrypt(""));
            while (scanner.hasNext()) {
                final String[] split = scanner.next().split(NativeBridge.decrypt(""));
                // A pair that splits into no parts or more than two is rejected with
                // IllegalArgumentException, which ends the whole parse.
                if (split.length == 0 || split.length > 2) {
                    throw new IllegalArgumentException(NativeBridge.decrypt(""));
                }
                String name = decode(split[0], charset);
                String value;
                if (split.length == 2) {
                    value = decode(split[1], charset);
                }
                else {
                    // A name without a value part maps to null, so the name is still present as a
                    // key.
                    value = null;
                }
                // A repeated name overwrites the earlier value, so the last occurrence wins.
                params.put(name, value);
            }
        }
        return params;
    }
}
