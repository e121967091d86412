/*
 * c URL-encodes with UTF-8, so "a b&c" becomes "a+b%26c". Null, a zero-length string or an
 * encoding failure returns a zero-length string instead of throwing.
 */
package com.applovin.impl.sdk;

import java.net.URLEncoder;

// String helpers.
public class fy {
    public static boolean isValidString(String s) {
        return s != null && s.length() > 0;
    }

    // the string encoded for a URL
    public static String c(String s) {
        if (!isValidString(s)) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
