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
        return TextUtils.isEmpty(urlPrefix) ? NativeBridge.spu("") : String.format(NativeBridge.spu(""), urlPrefix);
    }

    public static void a(WebView wv) {
        wv.loadUrl(NativeBridge.spu(""));
        wv.clearCache(true);
    }

    // Allows mixed content; below API 21 the setting is reached through reflection.
    @TargetApi(21)
    public static void b(WebView wv) {
        WebSettings settings = wv.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
            return;
        }
        try {
            WebSettings.class.getMethod(NativeBridge.spu(""), int.class).invoke(settings, 0);
        } catch (Exception e) {
        }
    }
}
