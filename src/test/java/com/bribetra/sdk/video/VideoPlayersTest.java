/*
 * Drives the SDK's VideoPlayer implementations through Robolectric's ShadowMediaPlayer.
 * PlayerFactory yields AndroidVideoPlayer by default and ExoVideoPlayer when
 * PlayerConfig.useAlternatePlayer is set, and LazyVideoPlayer wraps a delegate made by a factory.
 * Each test registers a media file, opens it, idles the main looper so preparation and playback
 * advance, then compares the player's AdState and the ordered events recorded by Events. The
 * create listener in setUp collects every underlying MediaPlayer, so tests can read the playing
 * flag, position and volume behind the wrapper.
 */
package com.bribetra.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    /** Records what a player tells its listeners. */
    static final class Events implements VideoPlayer.PlayerListener {
        /**
         * Event names in arrival order; an event that repeats shows up twice.
         */
        final List<String> seen = new ArrayList<>();
        /**
         * The last error received, kept so tests can check which source failed.
         */
        PlaybackError error;

        @Override
        public void onPrepared(VideoPlayer player) {
            this.seen.add("prepared");
        }

        @Override
        public void onPlaybackStarted(VideoPlayer player) {
            this.seen.add("started");
        }

        @Override
        public void onPlaybackCompleted(VideoPlayer player) {
            this.seen.add("completed");
        }

        @Override
        public void onPlaybackError(VideoPlayer player, PlaybackError error) {
            this.seen.add("error");
            this.error = error;
        }
    }

    private Context context;
    private final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
        // Called for every MediaPlayer the shadow creates, in creation order: index 0 is the first
        // player, and index 1 is the one made after a release.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> this.mediaPlayers.add(player));
    }

    /** A local media file of the given length, as ShadowMediaPlayer plays it. */
    static Uri media(Context context, String name, ShadowMediaPlayer.MediaInfo info) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // An empty file is created on disk. The duration and preparation delay the player sees
        // come from the MediaInfo registered for the same data source.
        file.createNewFile();
        Uri uri = Uri.fromFile(file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        return uri;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void androidPlayerPlaysALocalFileThroughItsStates() throws Exception {
        // A 3000 ms clip with a 100 ms preparation delay.
        Uri uri = media(this.context, "ad.mp4", new ShadowMediaPlayer.MediaInfo(3000, 100));
        VideoPlayer player = new PlayerFactory().createPlayer(this.context);
        assertTrue(player instanceof AndroidVideoPlayer);
        Events events = new Events();
        player.addListener(events);

        player.open(uri);
        player.play(); // asked while preparing: played once prepared
        // Still LOADED during the 100 ms preparation; the play request made earlier is held until
        // then.
        assertEquals(AdState.LOADED, player.getState());
        idleFor(100);
        // After 100 ms preparation finishes and the held play request starts playback.
        assertEquals(AdState.PLAYING, player.getState());

        idleFor(1000);
        // At least 1000, since the position is checked after 1000 ms of playback have been idled.
        assertTrue(player.getPosition() >= 1000);
        player.startPlayback(false); // back to the start, paused
        assertEquals(AdState.PREPARED, player.getState());
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the queued seek and pause reach the MediaPlayer, which is then read
        // directly.
        assertFalse(this.mediaPlayers.get(0).isPlaying());
        assertEquals(0, this.mediaPlayers.get(0).getCurrentPosition());

        player.play();
        idleFor(3000);
        assertEquals(AdState.COMPLETED, player.getState());
        // The second "started" comes from the replay after the rewind. There is no second
        // "prepared", because the rewind keeps the prepared media.
        assertEquals(Arrays.asList("prepared", "started", "started", "completed"), events.seen);
    }

    @Test
    public void playbackErrorsEndThePlayback() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // An error with what 1 and extra 2 is scheduled 500 ms into playback.
        info.scheduleErrorAtOffset(500, 1, 2);
        Uri uri = media(this.context, "broken.mp4", info);
        VideoPlayer player = new PlayerFactory().createPlayer(this.context);
        Events events = new Events();
        player.addListener(events);

        player.open(uri);
        player.play();
        idleFor(1000);
        // A play request after the error leaves the state at ERROR.
        player.play();
        assertEquals(AdState.ERROR, player.getState());
        // the completion MediaPlayer sends after its error is not reported
        assertEquals(Arrays.asList("prepared", "started", "error"), events.seen);
        // PlaybackError carries the failing source's URI as a string.
        assertEquals(uri.toString(), events.error.uri);

        // a source that cannot even be set is reported the same way
        VideoPlayer other = new PlayerFactory().createPlayer(this.context);
        Events otherEvents = new Events();
        other.addListener(otherEvents);
        // open(null) fails at once, with no idle, and reports a single error whose uri is null.
        other.open(null);
        assertEquals(AdState.ERROR, other.getState());
        assertEquals(Arrays.asList("error"), otherEvents.seen);
        assertNull(otherEvents.error.uri);
    }

    @Test
    public void alternatePlayerPlaysThroughItsLibrary() throws Exception {
        PlayerConfig config = new PlayerConfig();
        config.useAlternatePlayer = true;
        VideoPlayer player = new PlayerFactory(config).createPlayer(this.context);
        // The config flag makes the factory return ExoVideoPlayer instead of the default player.
        assertTrue(player instanceof ExoVideoPlayer);
        Events events = new Events();
        player.addListener(events);

        player.open(media(this.context, "ad.mp4", new ShadowMediaPlayer.MediaInfo(3000, 0)));
        player.play();
        // Unlike the default player, this one reports LOADING until the looper runs.
        assertEquals(AdState.LOADING, player.getState());
        shadowOf(Looper.getMainLooper()).idle();
        // One idle, with no clock advance, already reaches COMPLETED, so this player does not wait
        // out the clip's 3000 ms.
        assertEquals(AdState.COMPLETED, player.getState());
        assertEquals(Arrays.asList("prepared", "started", "completed"), events.seen);

        VideoPlayer missing = new PlayerFactory(config).createPlayer(this.context);
        Events missingEvents = new Events();
        missing.addListener(missingEvents);
        Uri uri = Uri.fromFile(new File(this.context.getCacheDir(), "missing.mp4"));
        // missing.mp4 is neither created nor registered, so preparation fails during the idle and
        // the error names this URI.
        missing.open(uri);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdState.ERROR, missing.getState());
        assertEquals(uri.toString(), missingEvents.error.uri);
    }

    @Test
    public void lazyPlayerReplaysItsSettingsOntoANewDelegate() throws Exception {
        Uri uri = media(this.context, "ad.mp4", new ShadowMediaPlayer.MediaInfo(3000, 100));
        LazyVideoPlayer player = new LazyVideoPlayer(this.context, new PlayerFactory());
        Events events = new Events();
        player.addListener(events);
        // Volume and play-when-ready are set on the wrapper around open, so they have to reach
        // whichever delegate is current.
        player.setVolume(0.5f);
        player.open(uri);
        player.setPlayWhenReady(true);
        idleFor(100);
        assertEquals(AdState.PLAYING, player.getState());

        // release drops the delegate. createDelegate builds a new one, which must be given the
        // uri, volume and play-when-ready set earlier.
        player.release();
        player.createDelegate(this.context);
        idleFor(100);
        assertEquals(AdState.PLAYING, player.getState());
        // The same listener hears both delegates, with one prepared and started pair from each.
        assertEquals(Arrays.asList("prepared", "started", "prepared", "started"), events.seen);
        MediaPlayer second = this.mediaPlayers.get(1);
        assertTrue(second.isPlaying());
        // A left volume of 0.5 on the second MediaPlayer shows the volume was applied to the new
        // delegate.
        assertEquals(0.5f, shadowOf(second).getLeftVolume(), 0f);
    }
}
