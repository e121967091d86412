/*
 * Tests how a native ad is shown, tracked and unbound inside a real view hierarchy. setUp resets
 * the visibility tracker and the ad manager singletons and attaches a container holding a title
 * and a media view. The activity's window is then made visible, so visibility checks can pass.
 * TestNativeAdapter records each network call in its calls list, which the tests compare against
 * the expected sequence.
 */
package com.bribetra.sdk.nativead.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.ads.NativeAdManager;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.mediation.nativead2.TestNativeAdapter;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.waterfall.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {

    /**
     * "net" is the network name the event reporter counts impressions under.
     */
    private final TestNativeAdapter adapter = new TestNativeAdapter("net");
    private NativeAdWrapper<String> ad;
    private FrameLayout container;
    private TextView title;
    private NativeAdMediaView media;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        // Both singletons are cleared so that each test starts with no tracked views and no bound
        // ads.
        ReflectionHelpers.setStaticField(VisibilityTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(NativeAdManager.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.container = new FrameLayout(activity);
        this.title = new TextView(activity);
        this.media = new NativeAdMediaView(activity);
        this.container.addView(this.title);
        this.container.addView(this.media);
        activity.setContentView(this.container);
        // the window manager of a device makes the app's window visible
        ReflectionHelpers.callInstanceMethod(this.container.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs whatever the setup posted to the main looper before an ad is created.
        idle(0);
        this.ad = this.adapter.addAd("title", null);
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due; zero
     * runs only the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * While the container is invisible, 600 ms pass with no impression. Once it is visible, 1200
     * ms bring exactly one impression, and the reporter's NATIVE count for "net" becomes 1.
     */
    @Test
    public void theImpressionIsReportedOnceTheShownAdIsVisible() throws Exception {
        this.container.setVisibility(View.INVISIBLE);
        NativeAdManager.getInstance().showAd(this.container, this.ad);
        idle(600);
        assertFalse(this.adapter.calls.contains("impression"));

        this.container.setVisibility(View.VISIBLE);
        idle(1200);
        assertEquals(Arrays.asList("impression"), this.adapter.calls);
        assertEquals(1, EventReporter.getInstance().getEventCounts(AdFormat.NATIVE).getInt("net"));
    }

    /**
     * Here the container is visible, so the impression shows up without advancing the clock.
     * Clicks on the title and on the media view produce one "click" call. After unbinding, a click
     * reaches the network no longer, "unregister" is recorded, and both child views stay in the
     * container.
     */
    @Test
    public void clicksOnTheAdGoToItsNetworkUntilTheAdIsUnbound() {
        NativeAdManager.getInstance().showAd(this.container, this.ad);
        this.title.performClick();
        this.media.performClick();
        assertEquals(Arrays.asList("impression", "click"), this.adapter.calls);

        NativeAdManager.getInstance().unbindAd(this.container, this.ad);
        this.title.performClick();
        assertEquals(Arrays.asList("impression", "click", "unregister"), this.adapter.calls);
        assertEquals(2, this.container.getChildCount());
    }

    /**
     * VIDEO_STARTED is dispatched twice but reaches the adapter once, and the order of distinct
     * events is kept. idle(0) lets any dispatch posted to the main looper finish before the calls
     * are read.
     */
    @Test
    public void eachEventGoesToTheNetworkOnce() {
        this.ad.eventDispatcher.dispatchEvent(new ReportEvent(ReportEvent.Key.VIDEO_STARTED));
        this.ad.eventDispatcher.dispatchEvent(new ReportEvent(ReportEvent.Key.VIDEO_STARTED));
        this.ad.eventDispatcher.dispatchEvent(new ReportEvent(ReportEvent.Key.VIDEO_COMPLETED));
        idle(0);
        assertEquals(Arrays.asList(ReportEvent.Key.VIDEO_STARTED, ReportEvent.Key.VIDEO_COMPLETED), this.adapter.calls);
    }
}
