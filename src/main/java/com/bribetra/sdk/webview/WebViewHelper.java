/*
 * Fits an ad's declared dp size into a WebView in one of two ways: by sending a sizing script
 * through the call queue's evaluate, or by setting the view's initial zoom. injectScript acts at
 * most once, only on Android 8.0 or later, and only after the view has a measured size and loaded
 * is true. applyScale works from the view's laid-out size instead.
 */
package com.bribetra.sdk.webview;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import app.loader.nsBDL;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.util.device.DisplayUtil;

import java.util.Locale;

/**
 * Assitant de gestion d'une WebView
 */
public final class WebViewHelper {

    boolean loaded = false;
    Context context = null;
    WebView webView = null;
    AdResponse adSizeConfig = null;
    /**
     * Makes injectScript one-shot; it is set before the script is built.
     */
    private boolean sizeApplied = false;
    private JsCallQueue callbackBridge = null;

    public WebViewHelper(Context context, AdResponse adSizeConfig, WebView webView, JsCallQueue callbackBridge) {
        this.context = context;
        this.adSizeConfig = adSizeConfig;
        this.webView = webView;
        this.callbackBridge = callbackBridge;
    }

    static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public final void injectScript() {
        if (WebViewHelper.isOreoOrLater()) {
            if (this.webView.getMeasuredHeight() != 0 && this.webView.getMeasuredWidth() != 0) {
                // Nothing happens until loaded is true, or once the size has been applied; because
                // sizeApplied is not set early, a later call can still succeed.
                if (this.loaded && !this.sizeApplied) {
                    this.sizeApplied = true;
                    String contentHeight = nsBDL.spu("");
                    if (this.adSizeConfig.height != null) {
                        contentHeight = this.adSizeConfig.height.toString();
                    }
                    // Scale stays 1.0 unless both dimensions are known and the ad in pixels
                    // exceeds the view. Example: 320x50 dp at density 3 is 960x150 px, and in a
                    // 720x150 view that gives min(0.75, 1.0) = 0.75.
                    double scale = 1.0D;
                    if (this.adSizeConfig.height != null && this.adSizeConfig.width != null) {
                        int scaledHeight = DisplayUtil.dpToPx(this.context, this.adSizeConfig.height);
                        int scaledWidth = DisplayUtil.dpToPx(this.context, this.adSizeConfig.width);
                        if (scaledWidth > this.webView.getMeasuredWidth() || scaledHeight > this.webView.getMeasuredHeight()) {
                            scale = Math.min((double) this.webView.getMeasuredWidth() / (double) scaledWidth, (double) this.webView.getMeasuredHeight() / (double) scaledHeight);
                        }
                    }

                    String script = nsBDL.spu("") + nsBDL.spu("") + nsBDL.spu("") + nsBDL.spu("") + nsBDL.spu("");
                    // Locale.US keeps the decimal separator a dot, whatever the device locale.
                    script = script + String.format(Locale.US, nsBDL.spu(""), contentHeight, scale, scale);
                    script = script + nsBDL.spu("") + nsBDL.spu("");
                    this.callbackBridge.evaluate(script);
                }
            }
        }
    }

    final void applyScale(int width, int height) {
        if (this.adSizeConfig.width != null && this.adSizeConfig.height != null) {
            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            // The null check is on the config size, but the scale uses the width and height passed
            // in, in dp, against the view's current size.
            double scale = Math.min((double) this.webView.getWidth() / (double) DisplayUtil.dpToPx(this.context, width), (double) this.webView.getHeight() / (double) DisplayUtil.dpToPx(this.context, height));
            // The initial scale is a percentage that includes density: with the 0.75 example above
            // and density 3, it is round(0.75 * 3 * 100) = 225.
            this.webView.setInitialScale((int) Math.round(scale * (double) dm.density * 100.0D));
        }
    }
}
