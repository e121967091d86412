/*
 * Drives a BannerView from end to end under Robolectric, with a local MockWebServer as the ad
 * server. setUp resets the SDK singletons, starts the server, points the app's metadata at it and
 * prepares an activity. Each test creates a banner, waits for the config, loads an ad and then
 * watches two logs: heard, the listener callbacks in order, and paths, every request the server
 * receives. The mutable field ads is what the server answers for placement p1, so a test can
 * change the next load's result partway through. Helpers stand in for what a device would do:
 * showing the window, scrolling and preparing the video player.
 */
package com.appnext.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.appnext.core.AppnextAd;
import com.appnext.core.AppnextError;
import com.appnext.core.AppnextUtil;
import com.appnext.core.ECPM;
import com.appnext.core.EventSender;
import com.appnext.core.callbacks.OnECPMLoaded;
import com.bribetra.sdk.SdkTestSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The banner view as an app uses it, with MockWebServer as the ad server.
 * <p>
 * Hidden strings: every key of the server's JSON is "", so the config is {"": value} and every field of an ad is
 * its one value {"": value}: the same string is its id, title, package, image, video and click address. The paths
 * of the SDK's requests are "" too, so requests differ only by the values they carry (placement "p1" for the ad
 * load). The banner-size names are "", so every size is taken as the first one (the small banner and its layout).
 * The layout inflater's service name is hidden, so the tests give the activity's inflater under "" (as a device
 * gives it under its real name); without it the banner cannot be drawn.
 * <p>
 * What the hidden strings block: the config's settings share one key, so one value ("0") is the impression delay,
 * the batch interval and every flag, and the flags read false: the click preload, the extra impression address and
 * the store fallback of a failed click stay off. The telemetry's event names are "", so its events (load, shown,
 * click, video start, quartiles, completion) reach the server but cannot be told apart. The privacy link's address
 * is hidden, so what it opens is no address.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    /**
     * Callback log in arrival order; a CopyOnWriteArrayList, so the await conditions can read it
     * while callbacks append to it, without extra locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Every request, recorded as method and path, appended by the server's dispatcher thread and
     * searched by awaitRequest.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Activity activity;
    /**
     * The ad's address on the mock server; because an ad's one value fills every field, this
     * string is also the ad's id, package and click address.
     */
    private String ad;
    /**
     * Body of the next answer for /p1, where null means 404; volatile because the dispatcher
     * thread reads what the test thread writes.
     */
    private volatile String ads;

    /**
     * Records each callback as a short tag, so the tests can assert the exact sequence with
     * List.of.
     */
    private final BannerListener listener = new BannerListener() {
        @Override
        public void onAdLoaded(String bannerId) {
            heard.add("loaded " + bannerId);
        }

        @Override
        public void onError(AppnextError error) {
            heard.add("error");
        }

        @Override
        public void adImpression() {
            heard.add("impression");
        }

        @Override
        public void onAdClicked() {
            heard.add("clicked");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the static field named instance in these three classes, so nothing built in an
        // earlier test carries over.
        for (Class<?> c : new Class<?>[] {AdManager.class, ConfigStore.class, EventSender.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(request.getMethod() + " " + path);
                // The config request: a GET on the root gets a JSON object whose single value is
                // the string 0.
                if (path.equals("/") && request.getMethod().equals("GET")) {
                    return new MockResponse().setBody("{\"\": \"0\"}");
                } else if (path.equals("/p1")) {
                    return ads == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(ads);
                } else if (path.equals("/ad")) {
                    // The click address answers with a redirect to a market URI, which the click
                    // tests expect to find in the started intent or in the install report.
                    return new MockResponse().setResponseCode(302).setHeader("Location", "market://details?id=app.pkg");
                }
                // Any other request, the telemetry POST and the GET pings among them, gets an
                // empty 200 response.
                return new MockResponse();
            }
        });
        // Binds to loopback on a free port; the port chosen there then forms the base address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String address = "http://127.0.0.1:" + server.getPort() + "/";
        ad = address + "ad";
        // Default answer: a list of one ad whose only value is its own address.
        ads = "{\"\": [{\"\": \"" + ad + "\"}]}";
        Application app = RuntimeEnvironment.getApplication();
        // Puts the server address into the app's manifest metadata under
        // AppnextUtil.SERVER_SETTING before the activity or any banner exists.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString(AppnextUtil.SERVER_SETTING, address);
        // setup() takes the activity through create, start and resume, so it can hold content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService("", LayoutInflater.from(activity));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Creates a banner and waits until the config store holds a value, so every later step runs
     * with the server's settings; placement, size and listener are set only after that.
     */
    private BannerView banner() throws Exception {
        BannerView view = new BannerView(activity);
        SdkTestSupport.await(() -> ConfigStore.getInstance().get("") != null);
        view.setPlacementId("p1");
        view.setBannerSize(BannerSize.BANNER);
        view.setBannerListener(listener);
        return view;
    }

    private void show(View content) {
        activity.setContentView(content);
        // Robolectric's window manager never makes the window visible itself.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private void load(BannerView view, BannerAdRequest request) throws Exception {
        // Counts the callbacks before loading and waits for at least one more, so the load is over
        // once it reports loaded or error; a second callback such as impression may still follow.
        int before = heard.size();
        view.loadAd(request);
        SdkTestSupport.await(() -> heard.size() > before);
    }

    private BannerView shownBanner(BannerAdRequest request) throws Exception {
        BannerView view = banner();
        // The banner is on screen before its load starts, so the ad arrives into a visible view.
        show(view);
        load(view, request);
        return view;
    }

    /** What the app's scrolling does: the view tree tells its scroll listeners. */
    private static void scroll(View view) {
        // Calls the view tree's scroll dispatch directly, as the framework would on a real scroll,
        // so that scroll listeners run.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private void awaitRequest(Predicate<String> request) throws Exception {
        // Waits until any recorded request matches the predicate; requests are matched as method
        // plus path.
        SdkTestSupport.await(() -> paths.stream().anyMatch(request));
    }

    /** The banner's video gets ready, as its player would tell it: a one-second clip. */
    private static MediaPlayer prepareVideo(BannerView view) throws Exception {
        // Registers a one-second clip with no preparation delay for the data source video, so the
        // shadow player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video");
        player.prepare();
        // Hands the prepared player to the VideoView's prepared listener, as the VideoView itself
        // would once its media was ready.
        shadowOf(video(view)).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private static VideoView video(BannerView view) {
        // The video view is taken as the first child of the media container.
        return (VideoView) ((ViewGroup) view.findViewById(R.id.media)).getChildAt(0);
    }

    private Intent awaitStarted() throws Exception {
        // Waits until an activity start is recorded, then takes it off the queue, so a later call
        // sees only a newer start.
        SdkTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int color(View view) {
        // Reads the solid color of the mute button's drawable, which tells its two states apart.
        return ((GradientDrawable) ((ImageView) view).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void bannerLoadsShowsPlaysCountsClicksPricesAndEnds() throws Exception {
        BannerView view = shownBanner(new BannerAdRequest());
        // Shown before loading, the banner reports its load and then its impression; the loaded
        // tag carries the ad's address as the banner id.
        assertEquals(List.of("loaded " + ad, "impression"), heard);
        // The encoded address; the request paths consist of such values, so the checks below match
        // on them.
        String id = AppnextUtil.encode(ad);
        // A GET whose path is the encoded id three times over.
        awaitRequest(p -> p.equals("GET /" + id + id + id));
        // A POST to the root, where the telemetry events arrive.
        awaitRequest(p -> p.equals("POST /"));
        // Load requests start with placement p1 and end with the id twice.
        awaitRequest(p -> p.startsWith("GET /p1") && p.endsWith(id + id));
        VideoView video = video(view);
        // The VideoView is given the ad's address as its video URI.
        assertEquals(ad, shadowOf(video).getVideoURIString());

        MediaPlayer player = prepareVideo(view);
        // Playback starts on prepare and starts muted, at left volume 0.
        assertTrue(player.isPlaying());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        int unmuteColor = color(view.findViewById(R.id.mute));
        // One tap on mute raises the volume to 1 and gives the button a different color.
        view.findViewById(R.id.mute).performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        assertNotEquals(unmuteColor, color(view.findViewById(R.id.mute)));

        // The install tap follows the redirect and opens the market URI; the click is the third
        // callback, and it stops playback.
        view.findViewById(R.id.install).performClick();
        assertEquals("market://details?id=app.pkg", awaitStarted().getDataString());
        assertEquals("clicked", heard.get(2));
        assertFalse(player.isPlaying());

        // An ad whose one value is a number: its eCPM, its price per result and its banner id.
        final ECPM[] price = new ECPM[1];
        // Changing ads now affects only the next /p1 request, here the eCPM query.
        ads = "{\"\": [{\"\": \"3\"}]}";
        view.getECPM(new BannerAdRequest(), new OnECPMLoaded() {
            @Override
            public void ecpm(ECPM ecpm) {
                price[0] = ecpm;
            }

            @Override
            public void error(String error) {
            }
        });
        SdkTestSupport.await(() -> price[0] != null);
        // The single value 3 is read both as eCPM 3.0 and as the banner id 3.
        assertEquals(3.0, price[0].getEcpm(), 0);
        assertEquals("3", price[0].getBanner());

        // One receiver is registered while the banner lives; destroy suspends the video and
        // unregisters the receiver, leaving none.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        view.destroy();
        assertEquals(ShadowVideoView.SUSPEND, shadowOf(video).getCurrentVideoState());
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /**
     * A size comes from the layout's attributes (the hidden size name "" is the first size) and, before its ad is
     * in, the banner takes that size in dp whatever the user's font scale. A size under any other name is refused.
     */
    @Test
    @Config(fontScale = 2f)
    public void xmlAttributesGiveSizeAndPlacement() {
        // The layout's attributes give the size name and placement p2.
        BannerView view = new BannerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bannerSize, "").addAttribute(R.attr.placementId, "p2").build());
        // Measured without constraints, the banner is expected to take 320 by 50 dp, each
        // multiplied by the density and then truncated to int; fontScale 2 does not enlarge it.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density), view.getMeasuredWidth());
        assertEquals((int) (50 * density), view.getMeasuredHeight());
        assertEquals("p2", view.getPlacementId());
        // The name BANNER matches no size name, so the constructor throws.
        assertThrows(IllegalArgumentException.class, () -> new BannerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.bannerSize, "BANNER").build()));
    }

    /** A load that brings no ad, or that the server refuses, ends in the listener's (or the eCPM query's) error. */
    @Test
    public void loadsWithoutAnAdEndInErrors() throws Exception {
        // The first load gets an empty ad list; the second, with ads set to null, gets a 404.
        ads = "{\"\": []}";
        BannerView view = shownBanner(new BannerAdRequest());
        ads = null;
        load(view, new BannerAdRequest());
        // Each failed load gives exactly one error callback, and neither gives loaded or
        // impression.
        assertEquals(List.of("error", "error"), heard);
        // After the failures the banner holds no child views.
        assertEquals(0, view.getChildCount());
        final List<String> errors = new CopyOnWriteArrayList<>();
        // With ads still null, the eCPM query also fails and must report exactly one error.
        view.getECPM(new BannerAdRequest(), new OnECPMLoaded() {
            @Override
            public void ecpm(ECPM ecpm) {
            }

            @Override
            public void error(String error) {
                errors.add(error);
            }
        });
        SdkTestSupport.await(() -> errors.size() == 1);
    }

    /** The impression goes once, when more than half of the banner comes on screen. */
    @Test
    public void impressionWaitsForTheBannerToBeSeen() throws Exception {
        BannerView view = banner();
        // Moved 5000 pixels down, the banner is off screen when its ad loads, so only loaded is
        // heard.
        view.setTranslationY(5000);
        show(view);
        load(view, new BannerAdRequest());
        assertEquals(List.of("loaded " + ad), heard);
        view.setTranslationY(0);
        // Two scroll dispatches after the banner is back on screen still give a single impression,
        // which shows it is sent once.
        scroll(view);
        scroll(view);
        assertEquals(List.of("loaded " + ad, "impression"), heard);
    }

    /**
     * The video plays while 90% of the banner is on screen and pauses when it leaves; with clicks off, a tap on the
     * video pauses it. Without autoplay it waits behind its play button.
     */
    @Test
    public void videoFollowsVisibilityAndTaps() throws Exception {
        // Clicks are off, so a tap on the video pauses it instead of counting as a click.
        BannerView view = shownBanner(new BannerAdRequest().setClickEnabled(false));
        MediaPlayer player = prepareVideo(view);
        // Each move is followed by a scroll dispatch, the event on which the visibility check is
        // expected to run.
        view.setTranslationY(200);
        scroll(view);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, view.findViewById(R.id.play).getVisibility());
        view.setTranslationY(0);
        scroll(view);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.play).getVisibility());
        // With clicks off, a tap on the click area pauses the video, shows the play button and
        // reports no click.
        view.findViewById(R.id.click).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, view.findViewById(R.id.play).getVisibility());
        assertFalse(heard.contains("clicked"));
        // Once its video has ended, the banner's next ad plays its own video by itself.
        player.seekTo(1000);
        shadowOf(video(view)).getOnCompletionListener().onCompletion(player);
        // The next ad loads into the same view, and its video is expected to play as soon as it is
        // prepared.
        load(view, new BannerAdRequest());
        assertTrue(prepareVideo(view).isPlaying());

        // A fresh banner with autoplay off: prepare leaves the video paused until the play button
        // is tapped.
        view = shownBanner(new BannerAdRequest().setAutoPlay(false));
        player = prepareVideo(view);
        assertFalse(player.isPlaying());
        view.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.play).getVisibility());
    }

    /**
     * A click on an ad whose app is installed opens the app; a click address that fails opens the address itself
     * (the setting that would send it to the store instead is the config's one value, "0", so false). After a click
     * to the store, the app's install is reported.
     */
    @Test
    public void clicksOpenTheStoreTheAppOrTheAddress() throws Exception {
        BannerView view = shownBanner(new BannerAdRequest());
        // The title tap opens the store; the PACKAGE_ADDED broadcast for the ad's package should
        // then send the install report.
        view.findViewById(R.id.title).performClick();
        awaitStarted();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        // Idles the main looper so the broadcast reaches its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        String id = AppnextUtil.encode(ad);
        // The report path starts with the id, the encoded market URI, the id again and placement
        // p1.
        awaitRequest(p -> p.startsWith("GET /" + id + AppnextUtil.encode("market://details?id=app.pkg") + id + "p1"));
        // Once the install is reported, no receiver stays registered.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        // With a launcher activity for the ad's package, the icon tap is expected to start that
        // component instead of the store.
        ComponentName app = new ComponentName(ad, "Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcherFilter());
        view.findViewById(R.id.icon).performClick();
        assertEquals(app, awaitStarted().getComponent());

        // The new address ends in /gone, which the dispatcher answers with an empty 200 and no
        // redirect, so the click opens that address itself.
        ads = "{\"\": [{\"\": \"" + ad + "/gone\"}]}";
        load(view, new BannerAdRequest());
        view.findViewById(R.id.description).performClick();
        assertEquals(ad + "/gone", awaitStarted().getDataString());
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * The 30-second video length (a hidden name, "") prefers the 30-second videos, any other length the full ones;
     * an empty address falls through to the next.
     */
    @Test
    public void videoUrlFollowsTheLength() {
        BannerView view = new BannerView(activity);
        // The anonymous subclass fixes the four getters: both plain URLs empty, both high URLs
        // set.
        AppnextAd ad = new AppnextAd(new JSONObject()) {
            @Override
            public String getVideoUrl() {
                return "";
            }

            @Override
            public String getVideoUrl30Sec() {
                return "";
            }

            @Override
            public String getVideoUrlHigh() {
                return "high";
            }

            @Override
            public String getVideoUrlHigh30Sec() {
                return "high30";
            }
        };
        // For the length "" the high 30-second URL wins; for 15 the full high URL wins, the empty
        // plain URLs being skipped.
        assertEquals("high30", view.selectVideoUrl(ad, ""));
        assertEquals("high", view.selectVideoUrl(ad, "15"));
    }
}
