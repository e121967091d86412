/*
 * Tests ViewVisibilityTracker, kept in a static instance field, which watches registered views and
 * tells its listeners when a view's visibility crosses the threshold given at registration. The
 * static instance is cleared first, so a tracker left over from another test is not reused. The
 * app window is made visible before the view is tracked, and the test idles 600 ms after each
 * change so any pending check can run.
 */
package com.bribetra.sdk.visibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityTrackerTest {

    @Test
    public void listenersHearEachVisibilityChangeOfATrackedView() {
        SdkTestSupport.start();
        ReflectionHelpers.setStaticField(ViewVisibilityTracker.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view);
        // the window manager of a device makes the app's window visible
        ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The idle lets the window visibility change be processed before tracking starts.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> changes = new ArrayList<>();
        ViewVisibilityTracker tracker = ViewVisibilityTracker.getInstance(activity);
        tracker.addListener((v, visible) -> changes.add(visible));

        // With a threshold of 0.5, registering the shown view reports true, and the INVISIBLE
        // change then reports false.
        tracker.registerView(view, 0.5);
        view.setVisibility(View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After removeView the return to VISIBLE is not reported, so the list stops at two
        // entries.
        tracker.removeView(view);
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList(true, false), changes);
    }
}
