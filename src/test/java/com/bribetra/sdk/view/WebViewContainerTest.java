/*
 * Tests WebViewContainer, which shows a banner's HTML in a WebView, loads the response's tracking
 * URL when the page finishes, opens clicks through an activity and reports its impression result
 * through impressionTracker. setUp builds a BannerResponse and an AdapterConfig from EmptyJson and
 * sets the fields the tests need. It also writes the ad's HTML to the private file named by the
 * content tracker's id, which the container then shows. show() wires the impression callback and
 * the loader's launch listener, attaches the container and idles the looper. The tests then call
 * the controller's navigation and event callbacks by hand and read what the activity starts.
 */
package com.bribetra.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.response.BannerResponse;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;
import com.bribetra.sdk.waterfall.BannerFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {

    /**
     * The response and adapter config read every key under "" with several types, which no JSON can give; this
     * object answers each typed read with an empty value, and the test then sets the fields as parsing would.
     */
    private static final class EmptyJson extends JSONObject {
        @Override public boolean has(String name) { return false; }
        @Override public String getString(String name) { return ""; }
        @Override public boolean getBoolean(String name) { return false; }
        @Override public long getLong(String name) { return 0; }
        @Override public int getInt(String name) { return 0; }
        @Override public double getDouble(String name) { return 0; }
        /**
         * Nested objects come back empty too, so chained reads never hit a missing key.
         */
        @Override public JSONObject getJSONObject(String name) { return new EmptyJson(); }
        @Override public JSONArray getJSONArray(String name) { return new JSONArray(); }
    }

    private Activity activity;
    private BannerResponse response;
    private AdapterConfig config;
    /**
     * Impression results in order; a single true means the result was reported once.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Responses handed to the loader's listener, one for each click that launches.
     */
    private final List<AdResponse> launches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        response = new BannerResponse(new EmptyJson());
        response.identifier = "ad";
        // label holds the URL the page is expected to load once it finishes.
        response.label = "http://127.0.0.1/ad/shown";
        UrlAdSource content = new UrlAdSource(response, TrackerType.CONTENT, false, new URL("http://127.0.0.1/ad/index.html"));
        // The content tracker is added so the container can find the file named by its id.
        response.addTracker(content);
        // Written through the activity's openFileOutput, so the file sits in the app's private
        // files under content.getId().
        try (OutputStream out = activity.openFileOutput(content.getId(), Context.MODE_PRIVATE)) {
            out.write("<html>ad</html>".getBytes("UTF-8"));
        }
        config = new AdapterConfig(new EmptyJson());
        // The tests idle for refreshInterval to reach the point where an impression with no event
        // from the creative is reported.
        config.refreshInterval = 30000;
        config.cacheDuration = 1000;
    }

    private WebViewContainer show() {
        WebViewContainer container = new WebViewContainer(activity, BannerFormat.SMALL, response, config);
        container.impressionTracker.callback = (ad, loaded) -> results.add(loaded);
        container.loader.listener = launches::add;
        activity.setContentView(container);
        // Attaching and layout are posted, so the idle lets the WebView be created and the content
        // load.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static void touch(WebView webView) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) is enough to count as a touch; no ACTION_UP is sent.
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void bannerShowsItsContentOpensTouchedClicksAndReportsItsImpressionOnce() {
        WebViewContainer container = show();
        // The WebView is the container's first child.
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals("<html>ad</html>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // Finishing the page makes the controller load response.label.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        assertEquals(response.label, shadowOf(webView).getLastLoadedUrl());

        touch(webView);
        // Because a touch came first, the navigation opens the landing page and the response is
        // handed to the loader's listener.
        container.controller.listener.onNavigate(Uri.parse("http://127.0.0.1/landing"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/landing"), intent.getData());
        assertEquals(response, launches.get(0));

        // the creative's load event is named "" (hidden); the bridge hands its events on like this
        container.controller.eventListener.onEvent("", null);
        activity.setContentView(new View(activity));
        // Removing the container and idling for refreshInterval still leaves one true, so the
        // result reported on the event is not repeated by the removal or the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(config.refreshInterval));
        assertEquals(List.of(true), results);
    }

    @Test
    public void clickWithoutTouchIsReportedAndBlockedOnlyWhenTheConfigSaysSo() {
        // With autoClose true, a click with no prior touch is held rather than opened.
        config.autoClose = true;
        WebViewContainer container = show();
        container.controller.listener.onOpenExternal(Uri.parse("http://127.0.0.1/landing"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The held click is queued on touchListener.pending, with its URL as the label.
        assertEquals("http://127.0.0.1/landing", container.touchListener.pending.get(0).label);
        assertTrue(launches.isEmpty());

        // The config is read at click time, so changing it on the same container takes effect for
        // the next click.
        config.autoClose = false;
        container.controller.listener.onOpenExternal(Uri.parse("http://127.0.0.1/landing"));
        assertEquals(Uri.parse("http://127.0.0.1/landing"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutWordFromTheCreativeTheResultComesOnceAtTheTimeoutOrWhenRemoved() {
        WebViewContainer container = show();
        container.controller.eventListener.onEvent("other", null);
        // An unrelated event gives no result.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(config.refreshInterval));
        // The timeout alone reports true.
        assertEquals(List.of(true), results);
        activity.setContentView(new View(activity));
        // Removal after the timeout adds nothing, because the result is given only once.
        assertEquals(List.of(true), results);

        results.clear();
        show();
        // Removal before the timeout reports at once, and the result is true.
        activity.setContentView(new View(activity));
        assertEquals(List.of(true), results);
    }

    @Test
    public void layoutGivesThePageTheAdSize() {
        // a square size: which of the response's two size fields is the width is left open here
        response.width = 50;
        response.height = 50;
        WebViewContainer container = show();
        // lastSize holds the size last passed to the page.
        assertEquals(new Point(50, 50), container.controller.lastSize);
    }
}
