/*
 * b(String) loads the given URL straight into this WebView, while the overload b(long) takes a
 * time instead.
 */
package com.facebook.ads.internal.view.a;

import android.content.Context;
import android.webkit.WebView;

// The in-app browser's web view; k.n hands it the page's load times, which nothing reads.
public class d extends WebView {

    public d(Context context) {
        super(context);
    }

    public void b(String url) {
        loadUrl(url);
    }

    public void a(long time) {
    }

    public void b(long time) {
    }

    public void c(long time) {
    }
}
