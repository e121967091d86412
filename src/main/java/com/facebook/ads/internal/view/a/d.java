package com.facebook.ads.internal.view.a;

import android.content.Context;
import android.webkit.WebView;

// The in-app browser's web view; k.n hands it the page's load times it reads from the page.
public class d extends WebView {
    private long a = -1;
    private long b = -1;
    private long c = -1;

    public d(Context context) {
        super(context);
    }

    public void b(String url) {
        loadUrl(url);
    }

    public void a(long time) {
        this.a = time;
    }

    public void b(long time) {
        this.b = time;
    }

    public void c(long time) {
        this.c = time;
    }
}
