/*
 * Reads URLs seen by a d web view and forwards the numbers they carry to the view, while it is
 * enabled. a(String) matches the URL against three prefixes and passes the parsed suffix to d's a,
 * b or c. a() either disables forwarding once the view has history or calls d.b with a fixed
 * string.
 */
package com.facebook.ads.internal.k;

import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.view.a.d;

public class n {
    /**
     * Starts true. While it is false, both a() and a(String) do nothing until a(boolean) sets it
     * again.
     */
    private boolean enabled = true;
    private final d webView;

    public n(d view) {
        this.webView = view;
    }

    // Parses the number after the prefix; -1 if it is missing, invalid or negative.
    private static long parseNumber(String uri, String prefix) {
        // Assumes uri is at least as long as prefix; a shorter uri makes substring throw. For a
        // five-character prefix, "abcde120" gives 120, while "abcde-3" or "abcdexy" give -1.
        String suffix = uri.substring(prefix.length());
        if (!TextUtils.isEmpty(suffix)) {
            try {
                Long value = Long.parseLong(suffix);
                if (value.longValue() >= 0) {
                    return value.longValue();
                }
                return -1L;
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
        return -1L;
    }

    public void a() {
        if (this.enabled) {
            // Any back or forward history turns the tracker off.
            if (this.webView.canGoBack() || this.webView.canGoForward()) {
                this.enabled = false;
            } else {
                this.webView.b(NativeBridge.spu(""));
            }
        }
    }

    public void a(String url) {
        if (this.enabled) {
            // Prefixes are tested in order and the first match wins. A URL that matches none is
            // ignored, and the forwarded number may be -1.
            if (url.startsWith(NativeBridge.spu(""))) {
                this.webView.a(parseNumber(url, NativeBridge.spu("")));
            } else if (url.startsWith(NativeBridge.spu(""))) {
                this.webView.b(parseNumber(url, NativeBridge.spu("")));
            } else if (url.startsWith(NativeBridge.spu(""))) {
                this.webView.c(parseNumber(url, NativeBridge.spu("")));
            }
        }
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
