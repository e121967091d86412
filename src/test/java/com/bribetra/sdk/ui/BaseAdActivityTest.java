/*
 * Drives a BaseAdActivity subclass that shows a video in a real activity, to test when it can be
 * closed. setUp registers a 10 second media file with the shadow player, builds the screen, and
 * starts playback together with a 3 second countdown. The tests then show that neither the close
 * button nor back closes the screen before the countdown ends, and that afterwards exactly one
 * close is reported and the activity finishes.
 */
package com.bribetra.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.util.timer.CountdownAdTimer;
import com.bribetra.sdk.video.PlayerFactory;
import com.bribetra.sdk.video.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {

    /** A screen showing a video, as the SDK's activity builds it. */
    private static final class VideoScreen extends BaseAdActivity {
        private final VideoPlayer player;

        VideoScreen(VideoPlayer player) {
            this.player = player;
        }

        @Override
        public View createContentView() {
            // The player renders into this view, so the video and the screen's content view are
            // the same view.
            TextureView view = new TextureView(this.activity);
            this.player.setTextureView(view);
            return view;
        }

        @Override
        public ViewGroup.LayoutParams createLayoutParams() {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private Activity activity;
    private VideoScreen screen;
    /**
     * Counts the close listener's calls, to show that repeated closes are reported once.
     */
    private int closed = 0;

    @Before
    public void setUp() throws Exception {
        Context context = SdkTestSupport.start();
        Uri uri = Uri.fromFile(new File(context.getCacheDir(), "ad.mp4"));
        // The shadow media player opens only sources it has info for; this registers the cache
        // file as a 10000 ms video, so the file itself need not exist.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoPlayer player = new PlayerFactory().createPlayer(context);

        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.screen = new VideoScreen(player);
        this.screen.setCloseListener(() -> this.closed++);
        // Attaches the screen to the activity; the tests then find its content view as the first
        // child of the activity's content frame.
        this.screen.createView(this.activity, null, null, null);
        // The countdown runs for 3000 ms; the tests advance 3500 ms to be sure it has ended.
        CountdownAdTimer countdown = new CountdownAdTimer(player, this.screen.contentView, 3000);
        player.open(uri);
        player.play();
        countdown.onStart();
        // Runs the work that opening the player and starting the countdown posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the top right corner of the screen, where the close button is. */
    private void tapCloseButton() {
        View view = this.screen.contentView;
        // A tap needs DOWN followed by UP; both land 2 px from the right edge and 2 px from the
        // top.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() - 2, 2, 0));
        }
    }

    /**
     * A tap during the countdown does nothing. After 3500 ms, two taps raise the count to 1 only,
     * so the second tap is ignored, and the activity is finishing.
     */
    @Test
    public void closeButtonClosesTheScreenOnceTheCountdownIsOver() {
        assertEquals(this.screen.contentView, ((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0));
        this.tapCloseButton();
        assertEquals(0, this.closed);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        this.tapCloseButton();
        this.tapCloseButton();
        assertEquals(1, this.closed);
        assertTrue(this.activity.isFinishing());
    }

    /**
     * During the countdown, onBackPressed returns false and leaves the activity running. After the
     * countdown it returns true, reports one close and finishes the activity.
     */
    @Test
    public void backClosesTheScreenOnlyOnceTheCountdownIsOver() {
        assertFalse(this.screen.onBackPressed());
        assertFalse(this.activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(this.screen.onBackPressed());
        assertEquals(1, this.closed);
        assertTrue(this.activity.isFinishing());
    }
}
