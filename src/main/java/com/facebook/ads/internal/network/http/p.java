/*
 * Parameters are kept in a TreeMap, so a() emits them sorted by key and a repeated key keeps its
 * last value. b() is the same string as UTF-8 bytes, used as the POST body.
 */
package com.facebook.ads.internal.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

// Request parameters: a URL-encoded query string, also sent as a POST body.
public class p {

    private final Map<String, String> params = new TreeMap<String, String>();

    public p a(String key, String value) {
        // With natural ordering, the TreeMap throws NullPointerException for a null key.
        params.put(key, value);
        return this;
    }

    public p a(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public String a() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first, so a() with no parameters
                // gives an empty string.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value still emits "key=" with nothing after the sign.
                if (entry.getValue() != null) {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this path is turned into an unchecked
            // exception rather than declared.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    public byte[] b() {
        return a().getBytes(StandardCharsets.UTF_8);
    }
}
