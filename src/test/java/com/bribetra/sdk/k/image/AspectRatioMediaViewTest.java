/*
 * Tests AspectRatioMediaView. The first test checks video playback of a downloaded file while the
 * view is visible, the pause when it is hidden, and where the children are placed. The second
 * checks measurement under a parent's AT_MOST height. The playback test builds a real page in an
 * Activity, makes the window visible, gives the view a file asset, and moves Robolectric's paused
 * main looper forward so that posted visibility checks and player callbacks run.
 */
package com.bribetra.sdk.k.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.mediation.nativead2.TestNativeAdapter;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.bribetra.sdk.visibility.ViewVisibilityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioMediaViewTest {

    @Test
    public void videoPlaysItsDownloadedFileWhileVisibleAndPausesWhenHidden() throws Exception {
        SdkTestSupport.start();
        // Clears the visibility tracker singleton so that none of the views it follows come from
        // an earlier test.
        ReflectionHelpers.setStaticField(ViewVisibilityTracker.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdConfig config = new NativeAdConfig();
        config.height = 90;
        config.ratio = 0.5;
        AspectRatioMediaView view = new AspectRatioMediaView(activity, config);
        TestNativeAdapter adapter = new TestNativeAdapter("net");
        // The adapter records each report it receives in calls, which is how VIDEO_STARTED is seen
        // below.
        view.mediationAd = adapter.addAd("title", null);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // A 20-pixel view above the media view puts the media view 20 pixels down the page.
        page.addView(new View(activity), LinearLayout.LayoutParams.MATCH_PARENT, 20);
        page.addView(view);
        activity.setContentView(page);
        // the window manager of a device makes the app's window visible
        ReflectionHelpers.callInstanceMethod(page.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));

        // the file URI's scheme is hidden (""): the player is given the file's path
        Asset asset = new Asset("http://127.0.0.1/video.mp4");
        asset.file = new File(activity.getCacheDir(), "video.mp4");
        asset.file.createNewFile();
        // ShadowMediaPlayer plays only data sources registered in advance, so the file's path is
        // registered with a duration of 3000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(asset.file.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Delivers the asset the way a finished download would, skipping the network.
        view.onLoaded(asset);
        // Moves the main looper clock forward 600 ms, running every task posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.player.isPlaying());
        // Playback started exactly one report: VIDEO_STARTED.
        assertEquals(List.of(ReportEvent.Key.VIDEO_STARTED), adapter.calls);
        // the children are placed inside the view, below the page's first view
        assertEquals(0, view.getChildAt(1).getTop());

        view.setVisibility(View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Making the view itself INVISIBLE pauses the player, while its second child keeps its own
        // VISIBLE setting.
        assertFalse(view.player.isPlaying());
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
    }

    @Test
    public void aWideParentsHeightLimitIsKept() {
        NativeAdConfig config = new NativeAdConfig();
        config.height = 90;
        AspectRatioMediaView view = new AspectRatioMediaView(SdkTestSupport.start(), config);
        // The width is exactly 1000 and the height at most 100.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(1000, view.getMeasuredWidth());
        // The measured height equals the parent's limit of 100, not the config's 90.
        assertEquals(100, view.getMeasuredHeight());
    }
}
