/*
 * Tests CountdownAdTimer, which follows a VideoPlayer and, once the given timeout passes, enables
 * the container's close icon and calls its finish listener. The fixture registers a 10000 ms media
 * file with ShadowMediaPlayer and opens it, so the player's position advances as the main looper
 * is idled. The timer must end at its timeout even when the video never plays. A timer built over
 * a video already past its end must report that end as soon as a listener is set.
 */
package com.bribetra.sdk.util.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.drawable.CloseDrawable;
import com.bribetra.sdk.video.PlayerFactory;
import com.bribetra.sdk.video.VideoPlayer;
import com.bribetra.sdk.view.AdContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownAdTimerTest {

    private Context context;
    private AdContainerView container;
    private VideoPlayer player;
    private int done = 0;

    @Before
    public void setUp() throws Exception {
        this.context = SdkTestSupport.start();
        this.container = new AdContainerView(this.context);
        // closeIcon is assigned before any timer is built, because every assertion reads its
        // back-enabled flag.
        this.container.closeIcon = new CloseDrawable(this.context);

        Uri uri = Uri.fromFile(new File(this.context.getCacheDir(), "ad.mp4"));
        // MediaInfo(10000, 0) is a 10 s clip with no preparation delay, long enough that a 3000 ms
        // timeout ends first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this.context, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        this.player = new PlayerFactory().createPlayer(this.context);
        this.player.open(uri);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void closeIsEnabledOnceTheVideoReachesTheTimeout() {
        CountdownAdTimer timer = new CountdownAdTimer(this.player, this.container, 3000);
        timer.setFinishListener(() -> this.done++);
        this.player.play();
        timer.onStart();
        // Right after onStart the close control is still disabled.
        assertFalse(this.container.closeIcon.isBackEnabled());

        idleFor(2500);
        // 2500 ms is still under the 3000 ms timeout.
        assertFalse(this.container.closeIcon.isBackEnabled());

        idleFor(1000);
        // 2500 + 1000 = 3500 ms passes the timeout, so close is enabled and the listener has been
        // called exactly once.
        assertTrue(this.container.closeIcon.isBackEnabled());
        assertEquals(1, this.done);
    }

    @Test
    public void aStalledVideoStillEndsTheCountdownAtItsTimeout() throws Exception {
        CountdownAdTimer timer = new CountdownAdTimer(this.player, this.container, 3000);
        timer.onStart(); // the video is never played
        idleFor(2500);
        assertFalse(this.container.closeIcon.isBackEnabled());
        idleFor(1000);
        // Without playback the position stays at 0, yet the timeout alone ends the countdown once
        // 3500 ms have passed.
        assertTrue(this.container.closeIcon.isBackEnabled());

        // a countdown over a finished video is done at once, even for a late listener
        this.player.play();
        // 11000 ms of playback takes the 10000 ms clip past its end.
        idleFor(11000);
        CountdownAdTimer late = new CountdownAdTimer(this.player, new AdContainerView(this.context), 3000);
        late.setFinishListener(() -> this.done++);
        // done is still 0 at this point in this test, so the single increment comes from setting
        // the listener on the timer over the finished video.
        assertEquals(1, this.done);

        // built off the main thread, its end is posted there: a listener set meanwhile hears it once
        CountdownAdTimer[] built = new CountdownAdTimer[1];
        AdContainerView view = new AdContainerView(this.context);
        Thread thread = new Thread(() -> {
            // The worker thread gets a looper of its own before it builds the timer off the main
            // thread.
            Looper.prepare();
            built[0] = new CountdownAdTimer(this.player, view, 3000);
        });
        thread.start();
        // join ensures built[0] has been assigned before the listener is attached.
        thread.join();
        built[0].setFinishListener(() -> this.done++);
        // idleFor(0) runs the end that was posted to the main looper. The listener, set after
        // construction, hears it once, which brings done to 2.
        idleFor(0);
        assertEquals(2, this.done);
    }
}
