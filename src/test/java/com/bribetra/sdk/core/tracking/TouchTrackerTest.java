/*
 * Checks that TouchTracker gives each pending event a duration on a touch-down but not on a move.
 * After the touch-down, hasNotTouched turns false.
 */
package com.bribetra.sdk.core.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.core.tracking.touch.TouchTracker;
import com.bribetra.sdk.util.TaskScheduler;
import com.bribetra.sdk.waterfall.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTrackerTest {

    @Test
    public void touchGivesEachPendingEventItsDuration() {
        SdkTestSupport.start();
        // Both leading arguments are null; onTouch is also called with a null view below.
        TouchTracker tracker = new TouchTracker(null, null,
                new TrackingContext(CacheManager.getInstance(), new RequestInfo(AdFormat.BANNER), TaskScheduler.getInstance()));
        TouchTracker.PendingEvent event = new TouchTracker.PendingEvent();
        tracker.pending.add(event);
        assertTrue(tracker.hasNotTouched());

        long now = SystemClock.uptimeMillis();
        // A move event does not fill in the pending duration.
        tracker.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0));
        assertNull(event.duration);
        tracker.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(tracker.hasNotTouched());
        // duration is unboxed here, so a null would throw instead of failing the assertion.
        assertTrue(event.duration >= 0);
    }
}
