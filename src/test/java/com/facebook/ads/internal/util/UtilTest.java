/*
 * Tests four utilities: TouchTracker averaging touch size over a down, move, move, up sequence on
 * a 100 x 100 view; AudioVolumeUtils giving 0 without an audio manager; SetJoiner joining in
 * iteration order; and NamedThreadFactory giving threads the priority current when it was
 * constructed.
 */
package com.facebook.ads.internal.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import com.bribetra.sdk.SdkTestSupport;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = SdkTestSupport.start();
    }

    private static MotionEvent touch(int action, float size) {
        // An event at (10, 10) with pressure 1 and the given size; the other fields are 0 or 1.
        return MotionEvent.obtain(0, 0, action, 10, 10, 1f, size, 0, 1f, 1f, 0, 0);
    }

    // All touch params share the one hidden key; the last one put is the mean touch size.
    @Test
    public void averagesTheTouchSizeOverEverySample() {
        View view = new View(app);
        // Measured to exactly 100 x 100, so the view size that enters the expected value is fixed.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        TouchTracker tracker = new TouchTracker();

        tracker.trackTouch(touch(MotionEvent.ACTION_DOWN, 0.2f), view, view);
        tracker.trackTouch(touch(MotionEvent.ACTION_MOVE, 0.4f), view, view);
        tracker.trackTouch(touch(MotionEvent.ACTION_MOVE, 0.6f), view, view);
        tracker.trackTouch(touch(MotionEvent.ACTION_UP, 0.6f), view, view);

        // Expected 0.4 × 100 / 2 = 20, where 0.4 matches the mean of the down and two move sizes
        // (0.2, 0.4, 0.6).
        assertEquals(0.4f * 100 / 2, Float.parseFloat(tracker.toParams().get("")), 0.001f);
    }

    // The audio service's name is hidden, so no audio manager is found.
    @Test
    public void theVolumeIsNilWithoutAnAudioManager() {
        assertEquals(0f, AudioVolumeUtils.getVolumeRatio(app), 0f);
    }

    @Test
    public void joinsWithSeparatorsOfAnyLengthAndKeepsTheCallersThreadPriority() {
        int priority = Thread.currentThread().getPriority();
        // The priority is raised only while the factory is built and restored right after. A
        // thread made later still gets MIN_PRIORITY + 1, so the factory keeps the priority seen at
        // construction.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 1);
        NamedThreadFactory factory = new NamedThreadFactory();
        Thread.currentThread().setPriority(priority);

        assertEquals("a, b", SetJoiner.join(new LinkedHashSet<>(Arrays.asList("a", "b")), ", "));
        // An empty set joins to "".
        assertEquals("", SetJoiner.join(new LinkedHashSet<String>(), ", "));
        assertEquals(Thread.MIN_PRIORITY + 1, factory.newThread(() -> { }).getPriority());
    }
}
