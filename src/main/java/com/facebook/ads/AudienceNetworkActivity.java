/*
 * On creation the activity reads a URL from an intent extra and closes at once if the URL is
 * absent. Otherwise it fills the screen with a d web view and hands the URL to that view's
 * b(String).
 */
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.view.a.d;

// Full-screen activity of the ads fragment; as the in-app browser (Type.BROWSER) it shows the URL it is given.
public class AudienceNetworkActivity extends Activity {

    public enum Type {
        BROWSER
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(NativeBridge.decode(""));
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string; the return
        // after finish() stops the view from being built.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        d browser = new d(this);
        setContentView(browser);
        browser.b(url);
    }
}
