/*
 * Static helpers for ad web views. a() returns a string from NativeBridge, formatting the
 * AdSettings URL prefix into it when a prefix is set. a(WebView) loads a fixed URL and then clears
 * the cache. b(WebView) makes the view allow mixed content.
 */
package com.facebook.ads.internal.k;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.loader.NativeBridge;

import com.facebook.ads.AdSettings;

public class i {
    public static String a() {
        String urlPrefix = AdSettings.getUrlPrefix();
        // A null or empty prefix returns the unformatted string; otherwise the prefix fills the
        // format specifier of the template.
        return TextUtils.isEmpty(urlPrefix) ? NativeBridge.spu("") : String.format(NativeBridge.spu(""), urlPrefix);
    }

    public static void a(WebView wv) {
        wv.loadUrl(NativeBridge.spu(""));
        // Passing true also deletes cached files on disk, not only the in-memory cache.
        wv.clearCache(true);
    }

    // Allows mixed content; below API 21 the setting is reached through reflection.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void b(WebView wv) {
        WebSettings settings = wv.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            return;
        }
        try {
            // Looks up the method by name with one int parameter and passes it the same constant.
            // Any failure, including a missing method, is swallowed, so the view keeps its default
            // setting.
            WebSettings.class.getMethod(NativeBridge.spu(""), int.class).invoke(settings, WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } catch (Exception e) {
        }
    }
}
