package com.facebook.ads.internal.k;

import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.view.a.d;

public class n {
    private boolean b = true;
    private final d a;

    public n(d view) {
        this.a = view;
    }

    // Parses the number after the prefix; -1 if it is missing, invalid or negative.
    private static long a(String uri, String prefix) {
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
        if (this.b) {
            if (this.a.canGoBack() || this.a.canGoForward()) {
                this.b = false;
            } else {
                this.a.b(NativeBridge.spu(""));
            }
        }
    }

    public void a(String url) {
        if (this.b) {
            if (url.startsWith(NativeBridge.spu(""))) {
                this.a.a(a(url, NativeBridge.spu("")));
            } else if (url.startsWith(NativeBridge.spu(""))) {
                this.a.b(a(url, NativeBridge.spu("")));
            } else if (url.startsWith(NativeBridge.spu(""))) {
                this.a.c(a(url, NativeBridge.spu("")));
            }
        }
    }

    public void a(boolean enabled) {
        this.b = enabled;
    }
}
