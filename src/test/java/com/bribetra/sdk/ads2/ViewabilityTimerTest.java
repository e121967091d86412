/*
 * Checks that ViewabilityTimer, a CountDownTimer observed through Robolectric's
 * ShadowCountDownTimer, follows video playback. The timer does not start when a VideoPlayer opens
 * media, starts on play and is cancelled once the 3000 ms media duration has passed. It reports no
 * CheckpointEvent along the way. A second timer on the same player shows that onStop cancels a
 * running timer directly.
 */
package com.bribetra.sdk.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.core.tracking.beacon.BeaconSender;
import com.bribetra.sdk.parser.rule.CheckpointEvent;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.source.UrlAdSource;
import com.bribetra.sdk.video.PlayerFactory;
import com.bribetra.sdk.video.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTimerTest {

    @Test
    public void timerFollowsThePlayback() throws Exception {
        Context context = SdkTestSupport.start();
        Uri uri = Uri.fromFile(new File(context.getCacheDir(), "ad.mp4"));
        // Registers a 3000 ms duration and no preparation delay for this URI, so ShadowMediaPlayer
        // can open it without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayer player = new PlayerFactory().createPlayer(context);

        // The duration and the tracking list are both read under the hidden key "": with a duration there,
        // no checkpoint can be read, and the timer only follows the playback.
        AdSource source = new UrlAdSource(null, TrackerType.DEFAULT, false, new URL("http://127.0.0.1/ad.mp4"));
        source.putExtra("", "3000");
        List<CheckpointEvent> reached = new ArrayList<>();
        // Any checkpoint the timer reaches is collected in reached.
        ViewabilityTimer timer = new ViewabilityTimer(player, reached::add, new BeaconSender(true, false), source, null);
        ShadowCountDownTimer shadow = Shadow.extract(timer);

        player.open(uri);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening and preparing the media alone leaves the timer unstarted.
        assertFalse(shadow.hasStarted());
        player.play();
        assertTrue(shadow.hasStarted());
        // At 2000 ms of the 3000 ms duration the timer is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(shadow.isCancelled());
        // After another 2000 ms, 4000 ms in total and past the 3000 ms duration, the timer has
        // been cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadow.isCancelled());
        assertEquals(0, reached.size());

        // Built over the same player and source, then started and stopped at once.
        ViewabilityTimer stopped = new ViewabilityTimer(player, reached::add, new BeaconSender(true, false), source, null);
        stopped.start();
        stopped.onStop();
        assertTrue(((ShadowCountDownTimer) Shadow.extract(stopped)).isCancelled());
    }
}
