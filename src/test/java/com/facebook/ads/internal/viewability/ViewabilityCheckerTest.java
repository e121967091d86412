/*
 * Robolectric tests that run ViewabilityChecker on the ad view from ShownAd, built fresh after
 * SdkTestSupport.start() before each test. One test starts a checker and lets the main looper run.
 * One covers the ad with a sibling view. One passes null, a detached view, a faded ad and a
 * shifted ad, and compares the ordinal from b() with a constant of c.
 */
package com.facebook.ads.internal.viewability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityCheckerTest {
    private ShownAd shown;
    private View ad;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        shown = new ShownAd();
        ad = shown.ad;
    }

    @Test
    public void aCheckerTellsItsListenerOnceTheViewIsShown() {
        final AtomicInteger visible = new AtomicInteger();
        new ViewabilityChecker(ad, 50, new ViewabilityChecker.ViewabilityListener() {
            @Override
            public void onVisible() {
                visible.incrementAndGet();
            }
        }).start();

        // Runs queued and delayed main-looper tasks for three simulated seconds, and the test then
        // expects exactly one onVisible call in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        assertEquals(1, visible.get());
        assertEquals(1.0f, ViewabilityChecker.checkViewability(ad, 50).c(), 0.001f);
    }

    @Test
    public void viewsAboveTheAdTakeTheirShareOffTheVisibleArea() {
        // Added after the ad, this 50 by 100 view draws over it in root, and idle lets its layout
        // pass finish before the check.
        shown.root.addView(new View(shown.activity), new FrameLayout.LayoutParams(50, 100));
        shadowOf(Looper.getMainLooper()).idle();

        b result = ViewabilityChecker.checkViewability(ad, 50);

        assertTrue(result.a());
        assertEquals(0.5f, result.c(), 0.001f);
    }

    @Test
    public void namesWhyAViewIsNotViewable() {
        View detached = new View(shown.activity);
        assertEquals(c.c.ordinal(), ViewabilityChecker.checkViewability(null, 50).b());
        assertEquals(c.d.ordinal(), ViewabilityChecker.checkViewability(detached, 50).b());
        ad.setAlpha(0.5f);
        assertEquals(c.h.ordinal(), ViewabilityChecker.checkViewability(ad, 50).b());
        // Alpha goes back to 1 first so that the last expectation comes from the 370-pixel shift
        // alone.
        ad.setAlpha(1f);
        ad.setTranslationY(370);
        assertEquals(c.l.ordinal(), ViewabilityChecker.checkViewability(ad, 50).b());
    }
}
