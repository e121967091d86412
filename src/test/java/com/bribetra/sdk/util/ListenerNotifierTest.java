/*
 * Tests ListenerNotifier's hand-off from background threads to the main thread. dispatch runs a
 * callback for each listener on the main looper and does nothing for a null list. callOnMainThread
 * and runOnMainThreadAndWait block the calling thread until the main thread has run the code, and
 * turn an exception into a fallback result.
 */
package com.bribetra.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerNotifierTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void listenersAreCalledOnTheMainThread() throws Exception {
        // The list is synchronized because the background thread and the main thread both touch
        // it.
        final List<String> called = Collections.synchronizedList(new ArrayList<String>());
        Thread thread = new Thread(() -> ListenerNotifier.dispatch("", Arrays.asList("a", "b"), listener -> {
            // An assertion failing here runs on the main looper, not the test thread; if it threw,
            // the callback would add nothing and the size wait would not be met.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            called.add((String) listener);
        }));
        thread.start();
        thread.join();
        // A null listener list produces no call, so only "a" and "b" are expected.
        ListenerNotifier.dispatch(null, listener -> called.add("null"));

        // Waiting for two entries lets the posted callbacks run, and the order check shows they
        // run in list order.
        SdkTestSupport.await(() -> called.size() == 2);
        assertEquals(Arrays.asList("a", "b"), called);
    }

    @Test
    public void callFromAnotherThreadWaitsForTheMainThreadResult() throws Exception {
        final Object[] results = new Object[3];
        // The worker blocks until the main thread answers, so the test waits for the thread to end
        // with await rather than join.
        Thread thread = new Thread(() -> {
            // isUiThread is evaluated on the main thread, so the returned value must be true.
            results[0] = ListenerNotifier.callOnMainThread(() -> ListenerNotifier.isUiThread(), false);
            results[1] = ListenerNotifier.callOnMainThread(() -> {
                throw new IllegalStateException();
            }, "default");
            // A runnable that throws makes runOnMainThreadAndWait return false.
            results[2] = ListenerNotifier.runOnMainThreadAndWait(() -> {
                throw new IllegalStateException();
            });
        });
        thread.start();
        SdkTestSupport.await(() -> !thread.isAlive());

        assertTrue((Boolean) results[0]);
        assertEquals("default", results[1]);
        assertFalse((Boolean) results[2]);
    }
}
