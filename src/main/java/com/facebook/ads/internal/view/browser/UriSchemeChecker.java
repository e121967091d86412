/*
 * Accepts only the exact lowercase schemes http and https; null or any other case gives false.
 */
package com.facebook.ads.internal.view.browser;

// Schemes the in-app browser opens.
public class UriSchemeChecker {

    public static boolean isSupportedScheme(String scheme) {
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
