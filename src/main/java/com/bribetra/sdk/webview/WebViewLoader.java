/*
 * Loads a URL or inline content into a WebView. load packs its arguments into a LoadRequest. It
 * runs loadContent at once when called on the main looper, and otherwise posts it to the main
 * thread. Errors from the WebView are logged and reported, not thrown back to the caller.
 */
package com.bribetra.sdk.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public final class WebViewLoader {

    private WebView webView;
    private AtomicInteger loadCount = new AtomicInteger(0);

    public WebViewLoader(WebView webView) {
        this.webView = webView;
    }

    public final void load(String baseUrl, String data, String mimeType, String encoding) {
        LoadRequest loadRequest = new LoadRequest();
        loadRequest.baseUrl = baseUrl;
        loadRequest.data = data;
        loadRequest.mimeType = mimeType;
        loadRequest.encoding = encoding;

        // When called from a background thread, load returns before loading starts, so callers
        // cannot assume the content has loaded when the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Execute immediately
            this.loadContent(loadRequest);
        } else {
            // Execute asynchronously with the main thread
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    WebViewLoader.this.loadContent(loadRequest);
                }
            });
        }

    }

    final void loadContent(LoadRequest loadRequest) {

        try {
            this.loadCount.incrementAndGet();

            // With null data the base URL itself is loaded. Otherwise the data is rendered with
            // baseUrl used to resolve relative links and with no history URL.
            if (loadRequest.data == null) {
                this.webView.loadUrl(loadRequest.baseUrl);
            } else {
                this.webView.loadDataWithBaseURL(
                        loadRequest.baseUrl,
                        loadRequest.data,
                        loadRequest.mimeType,
                        loadRequest.encoding,
                        null
                );
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.decode(""), e);
            ErrorReportingHelper.report(
                    NativeBridge.decode(""),
                    e
            );
        }

    }

    static final class LoadRequest {
        public String baseUrl;
        public String data;
        public String mimeType;
        public String encoding;
    }

}
