/*
 * Tests two monitors that run on the Robolectric main looper. StateReceiver registers broadcast
 * receivers and forwards state changes to its stateListener. CountdownTimer counts down a given
 * number of milliseconds and then calls finishListener. Broadcasts and timer ticks run only when
 * the test idles the main looper, so each assertion follows an idle or idleFor call.
 */
package com.bribetra.sdk.util.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
    }

    @Test
    public void stateReceiverReportsEachChangeWhileRegistered() {
        StateReceiver receiver = new StateReceiver(this.context, AdFormat.NATIVE, null);
        final List<Boolean> changes = new ArrayList<>();
        // Collecting into a list lets the test count the changes and see their order and values.
        receiver.stateListener = changes::add;

        receiver.registerReceivers();
        // Both actions are hidden (""); the first one means "connected".
        this.context.sendBroadcast(new Intent(""));
        this.context.sendBroadcast(new Intent(""));
        // Broadcast delivery is queued on the main looper; without this idle neither broadcast
        // reaches the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.size());
        assertEquals(Boolean.TRUE, changes.get(0));

        receiver.unregisterReceivers();
        // Called a second time to check that unregistering with nothing registered does not throw.
        receiver.unregisterReceivers();
        // The application must hold no receivers afterwards, so everything registerReceivers added
        // is removed again.
        assertEquals(0, shadowOf(android.app.Application.class.cast(this.context)).getRegisteredReceivers().size());
    }

    @Test
    public void countdownTimerCountsDownThenCallsItsListener() {
        CountdownTimer timer = new CountdownTimer(BannerFormat.ADAPTIVE, 3000);
        final int[] finished = new int[1];
        timer.finishListener = () -> finished[0]++;

        timer.start();
        // At 1500 of 3000 ms the timer is still running, so the listener has not been called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, finished[0]);

        // 1500 + 2000 = 3500 ms passes the 3000 ms mark, so the listener has run exactly once and
        // millisRemaining reads 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, finished[0]);
        assertEquals(0, timer.millisRemaining);
    }

    @Test
    public void countdownListenerFailureIsCaught() {
        CountdownTimer timer = new CountdownTimer(BannerFormat.ADAPTIVE, 1000);
        timer.finishListener = () -> {
            throw new IllegalStateException();
        };
        // onFinish is called directly, without start. The listener's exception must not escape it,
        // and millisRemaining is still set to 0.
        timer.onFinish();
        assertEquals(0, timer.millisRemaining);
    }
}
