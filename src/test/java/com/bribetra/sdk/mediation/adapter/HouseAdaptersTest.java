/*
 * Exercises the in-house adapters made by the HOUSE provider under Robolectric: interstitial,
 * rewarded, banner and native ads, plus the file cleaner. A MockWebServer started before each test
 * and shut down after it serves the ad content and takes the impression and click pings. The load
 * helper configures an ad, points its response at that server and waits until the shared Heard
 * recorder holds a load result. Heard is every listener, so each test checks the order of events
 * through its string form. Screen events are sent through the static listener that
 * BribeTraActivity keeps, which is read by reflection after show().
 */
package com.bribetra.sdk.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.BribeTraActivity;
import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.response.BannerResponse;
import com.bribetra.sdk.response.InterstitialResponse;
import com.bribetra.sdk.response.NativeResponse;
import com.bribetra.sdk.view.WebViewContainer;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HouseAdaptersTest {

    /** The in-house responses read all their keys under "": this object answers each read with an empty value. */
    private static final class EmptyJson extends JSONObject {
        /**
         * Reporting every key as absent means no optional read finds a value, while the required
         * string and boolean reads below get an empty string or false instead of the JSONException
         * a plain JSONObject throws for a missing key.
         */
        @Override public boolean has(String name) { return false; }
        @Override public String getString(String name) { return ""; }
        @Override public boolean getBoolean(String name) { return false; }
    }

    /**
     * The cast to AdapterProvider is what gives access to the create methods used by every test.
     */
    private final AdapterProvider provider = (AdapterProvider) MediationNetwork.HOUSE.provider;
    /**
     * One recorder serves as every listener. Tests compare its toString, so the order in which
     * callbacks arrive is part of each check.
     */
    private final Heard heard = new Heard();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and its
     * own response queue.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        // After setup() the activity has been created and resumed. The adapters start their
        // screens from it, and shadowOf(activity) reads back the intents it started.
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must run before load(), which asks the server for its URL.
        this.server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Frees the port and the server thread that start() opened.
        this.server.shutdown();
    }

    /**
     * Configures and loads the ad: no JSON satisfies its hidden keys, so it is given an empty response filled
     * here, whose content the server answers with the given status.
     */
    private void load(MediationAd ad, int status) throws Exception {
        // A JSON object with a real key makes configure throw FormatException, so the next line
        // configures from EmptyJson instead.
        assertThrows(FormatException.class, () -> ad.configure(new JSONObject().put("", 1)));
        ad.configure(new EmptyJson());
        // The settings configure built from EmptyJson come back as the AdResponse, whose fields
        // are then filled by hand.
        AdResponse response = (AdResponse) ad.getSettings();
        response.identifier = "ad";
        // Sends the content download to the mock server, so the status queued next decides how the
        // load ends.
        response.url = this.server.url("/ad").toString();
        // One response is queued for the content. A 200 leads to loaded; a 404 leads to failed
        // UNKNOWN, as the 404 test shows.
        this.server.enqueue(new MockResponse().setResponseCode(status).setBody("<ad/>"));
        ad.setMediationListener(this.heard);
        // Content delivery is recorded as "content", which is why successful logs start with it,
        // ahead of "loaded".
        ad.setAdEventListener((loaded, content) -> this.heard.add("content"));
        ad.load();
        // Loading is asynchronous. The wait ends on either outcome, so a failed load does not hang
        // the test.
        SdkTestSupport.await(() -> this.heard.contains("loaded") || this.heard.contains("failed UNKNOWN"));
        // Ties readiness to the status: ready only when the server answered 200.
        assertEquals(status == 200, ad.isReady());
    }

    @Test
    public void interstitialLoadsItsContentAndShowsInTheSdkActivity() throws Exception {
        // The cast is to the house InterstitialAdapter in this package, not the mediation
        // interface of the same name.
        InterstitialAdapter ad = (InterstitialAdapter) this.provider.createInterstitialAdapter(this.activity);
        ad.setInterstitialListener(this.heard);
        this.load(ad, 200);
        // show() starts BribeTraActivity instead of drawing the ad. The format id travels as an
        // int extra, read back with -1 as the absent default.
        ad.show();
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(BribeTraActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AdFormat.INTERSTITIAL.id, intent.getIntExtra("", -1));

        // the ad's JSON travels under the hidden key "", which the format id overwrites: the screen fails
        Robolectric.buildActivity(BribeTraActivity.class, intent).setup();
        // Calling the static listener's methods directly stands for the user's tap and close on
        // the screen.
        BribeTraActivity.EventListener screen = ReflectionHelpers.getStaticField(BribeTraActivity.class, "eventListener");
        screen.onAdClicked();
        screen.onAdHidden();
        // content and loaded come from load(), shown from show(), the show failure from setting up
        // the screen, and then clicked and closed from the two listener calls.
        assertEquals("[content, loaded, shown, show failed UNKNOWN, clicked, closed]", this.heard.toString());
    }

    /** The screen reads the ad from its JSON, whose keys are hidden (""): here it takes this link and video. */
    @Implements(InterstitialResponse.class)
    public static class ShadowInterstitialResponse {
        /**
         * Static because Robolectric creates the shadow itself. The test sets it before the screen
         * parses its ad.
         */
        static String mediaUrl;
        /**
         * Robolectric injects the response instance being shadowed here, so parseJson can fill its
         * fields.
         */
        @RealObject
        private InterstitialResponse response;

        /**
         * Ignores the JSON it is given and fills only the landing URL and the media URL, so any
         * string the screen receives parses.
         */
        @Implementation
        protected void parseJson(JSONObject json) {
            this.response.url = "http://127.0.0.1/landing";
            this.response.mediaUrl = mediaUrl;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.bribetra.sdk.response", shadows = ShadowInterstitialResponse.class)
    public void aTapOnTheShownInterstitialOpensItsLinkOnceAndIsHeardAsAClick() throws Exception {
        InterstitialAdapter ad = (InterstitialAdapter) this.provider.createInterstitialAdapter(this.activity);
        ad.setInterstitialListener(this.heard);
        // An empty JSON is accepted here because the shadowed parser reads nothing. The ad is
        // shown without any load.
        ad.configure(new JSONObject());
        ad.show();
        Uri video = Uri.fromFile(new File(this.activity.getCacheDir(), "ad.mp4"));
        // Registers a 1000 ms video with no preparation delay for this file with the shadow media
        // player, so the screen's player can prepare it although no such file exists.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this.activity, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Must be set before the screen below is built, since the screen parses its ad while it is
        // created.
        ShadowInterstitialResponse.mediaUrl = video.toString();
        // the screen the adapter started, with the ad's JSON under "" where the format id had overwritten it
        Intent intent = shadowOf(this.activity).getNextStartedActivity().putExtra("", "{}");
        BribeTraActivity screen = Robolectric.buildActivity(BribeTraActivity.class, intent).setup().get();
        // The first child of the content frame is the view that receives the taps.
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        tap(content);
        // One tap opens the landing link exactly once: the first started activity carries it, the
        // next call finds none, and only one click is heard.
        assertEquals(Uri.parse("http://127.0.0.1/landing"), shadowOf(screen).getNextStartedActivity().getData());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("[shown, clicked]", this.heard.toString());

        // closed with back once the countdown is over: a tap opens nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.onBackPressed();
        tap(content);
        // After the close, a tap starts nothing and adds no click, and closed is heard only once.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("[shown, clicked, closed]", this.heard.toString());
    }

    /** Taps the middle of the view. */
    private static void tap(View view) {
        // A DOWN followed by an UP at the view's centre, in view-local coordinates, is what the
        // view's touch handling reads as a click.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        // The click is posted on UP, so the main looper is drained before the caller checks its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedLoadsShowsAndRewardsWhenClosed() throws Exception {
        RewardedAdapter ad = (RewardedAdapter) this.provider.createRewardedAdapter(this.activity);
        ad.setRewardedListener(this.heard);
        this.load(ad, 200);
        ad.show();
        // The rewarded screen is started with the REWARDED format id in the same int extra.
        assertEquals(AdFormat.REWARDED.id, shadowOf(this.activity).getNextStartedActivity().getIntExtra("", -1));
        // The listener is read right after show(), without building the screen, and the ad is
        // closed through it.
        BribeTraActivity.EventListener screen = ReflectionHelpers.getStaticField(BribeTraActivity.class, "eventListener");
        screen.onAdHidden();
        // Closing alone gives reward and then closed. There is no click and no show failure,
        // because the screen was never built.
        assertEquals("[content, loaded, shown, reward, closed]", this.heard.toString());
    }

    @Test
    public void bannerLoadsItsContentIntoAWebViewOfItsFormatSize() throws Exception {
        SdkConfig config = new SdkConfig();
        config.adapterConfig = NetworkTestSupport.configWithoutJson(AdapterConfig.class);
        // The adapter config is made without JSON and installed before the banner is created.
        SdkTestSupport.useConfig(config);
        BannerAd ad = (BannerAd) this.provider.createBannerAdapter(this.activity, BannerFormat.MEDIUM, false);
        ad.setAdapterListener(this.heard);
        this.load(ad, 200);

        // The banner's view is the web view container. Its layout height and the ad's reported
        // width both match the MEDIUM dimensions for this activity.
        WebViewContainer view = (WebViewContainer) ad.getView();
        assertEquals(BannerFormat.MEDIUM.getDimensions(this.activity).height, view.getLayoutParams().height);
        assertEquals(BannerFormat.MEDIUM.getDimensions(this.activity).width, ad.getDimensions().width);
        // Firing the loader's launch callback with the ad's own data is recorded as a click.
        view.loader.listener.onLaunch(ad.adData);
        assertEquals("[content, loaded, clicked]", this.heard.toString());
    }

    @Test
    public void contentThatCannotBeDownloadedFailsTheLoad() throws Exception {
        this.load(this.provider.createInterstitialAdapter(this.activity), 404);
        // A 404 for the content gives only failed UNKNOWN: no content and no loaded are heard, and
        // load() has already checked that the ad is not ready.
        assertEquals("[failed UNKNOWN]", this.heard.toString());
    }

    @Test
    public void nativeAdIsMadeFromItsResponseAndPingsItsTrackersOnImpressionAndClick() throws Exception {
        MediationAdapter ad = this.provider.createNativeAdapter(this.activity);
        assertThrows(FormatException.class, () -> ad.configure(new JSONObject().put("", 1)));
        // no JSON makes a native response: the test sets the fields its parser fills
        NativeResponse response = NetworkTestSupport.configWithoutJson(NativeResponse.class);
        // The asserts below show how the native ad uses these fields: subtitle becomes the title,
        // description the call to action, title the landing link, categories the impression
        // trackers and blockedCategories the click trackers.
        response.subtitle = "title";
        response.description = "install";
        response.title = "http://127.0.0.1/landing";
        response.categories = List.of(this.server.url("/impression").toString());
        response.blockedCategories = List.of(this.server.url("/click").toString());
        // Set straight into the private adData field, because configure cannot build it from any
        // JSON.
        ReflectionHelpers.setField(ad, "adData", response);
        ad.setMediationListener(this.heard);
        ad.setClickListener(clicked -> this.heard.add("clicked"));
        // No ad event listener is set, so the log has no "content" entry, and the first request
        // the server sees afterwards is the impression ping.
        ad.load();

        NativeAdWrapper item = ad.getAds().get(0);
        assertEquals("title", item.getTitle());
        assertEquals("install", item.getCallToAction());
        ad.notifyImpression(item);
        // takeRequest waits up to five seconds. Each ping has to reach the server before the next
        // step runs, so the two checks also prove the order.
        assertEquals("/impression", this.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        ad.performClick(this.activity, item);
        assertEquals("/click", this.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The click also opens the landing link through the host activity.
        assertEquals(Uri.parse(response.title), shadowOf(this.activity).getNextStartedActivity().getData());
        assertEquals("[loaded, clicked]", this.heard.toString());
    }

    @Test
    public void cleanupDeletesTheFilesOfAdsNoLongerRegistered() throws Exception {
        FileCleaner cleaner = new FileCleaner();
        // A banner response built from EmptyJson is the registered ad, with its identifier set by
        // hand.
        AdResponse live = new BannerResponse(new EmptyJson());
        live.identifier = "live";
        cleaner.register(live);
        // the files' prefix is hidden (""): every file of the app is looked at, past its first 8 characters
        File kept = this.activity.getFileStreamPath("12345678live.html");
        // kept ends in a registered identifier, gone does not; the first eight characters sit in
        // front of each.
        File gone = this.activity.getFileStreamPath("12345678gone.html");
        assertTrue(kept.createNewFile() && gone.createNewFile());
        // The cleanup runs asynchronously. The test waits for the unregistered file to disappear,
        // then checks that the registered one is still there.
        cleaner.scheduleCleanup();
        SdkTestSupport.await(() -> !gone.exists());
        assertTrue(kept.exists());
    }
}
