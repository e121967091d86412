/*
 * Tests the WebView bridge. JsCallQueue holds JavaScript calls until the bridge is ready, then
 * loads them into the WebView in order. AdWebViewController intercepts bridge URLs from the page
 * and turns them into event, navigation and close callbacks. It also loads the response's tracking
 * URL when the page finishes and tells the page the ad's size. The WebView subclass records each
 * loadUrl call instead of loading anything, so tests compare the exact strings passed.
 */
package com.bribetra.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.waterfall.AdFormat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewControllerTest {

    /** A response whose fields the test sets, as parsing would. */
    private static final class Response extends AdResponse {
        /**
         * parseJson is a no-op here, so an empty JSONObject is enough and the fields are set by
         * hand.
         */
        Response() throws FormatException {
            super(new JSONObject());
            this.identifier = "ad";
            this.label = "http://127.0.0.1/ad/shown";
        }

        @Override
        protected void parseJson(JSONObject jsonObject) {
        }

        @Override
        public AdFormat getFormat() {
            return AdFormat.BANNER;
        }
    }

    private final List<String> loads = new ArrayList<>();
    private WebView webView;

    @Before
    public void setUp() {
        Context context = SdkTestSupport.start();
        webView = new WebView(context) {
            @Override
            public void loadUrl(String url) {
                // Only records the URL, so no page is actually loaded.
                loads.add(url);
            }
        };
    }

    @Test
    public void jsCallsWaitForTheBridgeScriptThenRunInOrder() {
        JsCallQueue queue = new JsCallQueue(new WebViewLoader(webView));
        queue.enqueue("", "a");
        // Both calls are made before the bridge is ready, so nothing is loaded yet.
        queue.dispatch(JsEvent.READY, "b");
        assertTrue(loads.isEmpty());

        // The bridge script's URL is hidden (""), and the branch serving it is shadowed by the bridge-command
        // branch (its prefixes are "" too), so the test runs the task that branch posts.
        new JsCallQueue.DelayedCallTask(queue).run();
        // Once the bridge is ready a new call is loaded at once, after the two held ones. Every
        // argument is quoted, including the int 3.
        queue.enqueue("", 3);
        // the call template is hidden (""), so a call is its quoted arguments
        assertEquals(List.of("\"a\"", "\"\",\"b\"", "\"3\""), loads);
    }

    @Test
    public void interceptedBridgeUrlsBecomeEventAndCloseCallbacksAndThePageGetsItsTrackingUrlOnce() throws Exception {
        AdWebViewController controller = new AdWebViewController(webView.getContext(), new Response(), null);
        // The controller installs its WebViewClient on the WebView here, which the test then
        // fetches through the shadow.
        controller.attachWebView(webView);
        final List<String> calls = new ArrayList<>();
        controller.eventListener = (name, value) -> calls.add(name + "=" + value);
        controller.listener = new AdWebViewController.NavigationListener() {
            public void onNavigate(Uri uri) { calls.add("navigate"); }
            public void onOpenExternal(Uri uri) { calls.add("external"); }
            public void onClose() { calls.add("close"); }
        };
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Every prefix and command path is hidden (""): any URL is a bridge URL, an empty path is the close command
        // (which shadows navigate, status and open-external), and every bridge URL is also an event.
        WebResourceResponse answer = client.shouldInterceptRequest(webView, "http://127.0.0.1/ev/loaded?=7");
        // An intercepted bridge request is answered with an empty body.
        assertEquals(0, answer.getData().available());
        client.shouldInterceptRequest(webView, "http://127.0.0.1");
        // Callbacks arrive in request order: the event from the first URL, then the close and an
        // event with no name or value from the second.
        assertEquals(List.of("loaded=7", "close", "null=null"), calls);

        client.onPageFinished(webView, "");
        // The page finishes twice, but the tracking URL is loaded only once.
        client.onPageFinished(webView, "");
        assertEquals(List.of("http://127.0.0.1/ad/shown"), loads);
    }

    @Test
    public void theAdsOwnSizeIsTheSizeThePageIsTold() throws Exception {
        Response response = new Response();
        response.width = 320;
        response.height = 50;
        AdWebViewController controller = new AdWebViewController(webView.getContext(), response, null);
        controller.attachWebView(webView);
        // updateSize passes the response's 320 by 50 size to the page and keeps it in lastSize.
        controller.updateSize();
        assertEquals(new Point(320, 50), controller.lastSize);
    }
}
