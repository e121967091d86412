/*
 * Tests ThreadPool under a one-thread limit set through the config. It covers creating that single
 * thread, running a PooledTask on it through its Handler and seeing the thread leave idleThreads
 * while busy and return afterwards. It also shows that createThread takes the idleThreads lock
 * before adding to threads.
 */
package com.bribetra.sdk.core.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    private ThreadPool pool;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        SdkConfig config = new SdkConfig();
        // the field that the server config uses for the download thread count
        config.maxDownloadThreads = 1;
        SdkTestSupport.useConfig(config);
        this.pool = new ThreadPool(CacheManager.getInstance());
    }

    @Test
    public void taskRunsOnAPoolThreadWhichIsBusyMeanwhile() throws Exception {
        assertTrue(this.pool.needsThread());
        HandlerThread thread = this.pool.createThread();
        assertNull(this.pool.createThread());

        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final boolean[] busy = new boolean[1];
        PooledTask task = new PooledTask() {
            @Override
            protected void doWork() {
                // The task counts as busy when its own thread is absent from idleThreads while it
                // runs.
                busy[0] = !ThreadPoolTest.this.pool.idleThreads.contains(Thread.currentThread());
                running.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        };
        Handler handler = this.pool.handlers.get(thread);
        // The task is tied to the handler's thread before it is posted.
        this.pool.attach(task, handler);
        handler.post(task);

        assertTrue(running.await(5, TimeUnit.SECONDS));
        assertTrue(busy[0]);
        assertFalse(this.pool.needsThread());
        // While the only thread is busy, needsThread is false and canQueue is true.
        assertTrue(this.pool.canQueue());

        release.countDown();
        // The thread rejoins idleThreads on its own after the task ends, so the test polls for up
        // to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!this.pool.idleThreads.contains(thread) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, this.pool.idleThreads.size());
        assertTrue(this.pool.needsThread());
    }

    @Test
    public void aNewThreadJoinsTheListUnderTheLockThatTasksHoldWhileReadingIt() throws Exception {
        Thread caller = new Thread(this.pool::createThread);
        // Holding the idleThreads lock blocks createThread on the caller thread, so threads is
        // still empty after the 300 ms wait.
        synchronized (this.pool.idleThreads) {
            caller.start();
            caller.join(300);
            assertTrue(this.pool.threads.isEmpty());
        }
        // Once the lock is released, createThread finishes and the thread is listed.
        caller.join();
        assertEquals(1, this.pool.threads.size());
    }
}
