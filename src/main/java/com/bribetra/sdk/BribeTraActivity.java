/*
 * Fullscreen Activity for an interstitial video. onCreate parses the ad JSON from an intent extra,
 * creates a player and an inner VideoScreen, and wires the close and click callbacks to the static
 * EventListener. It then builds the view and starts opening the media URL. Lifecycle calls are
 * forwarded to the screen, which plays and pauses the player and restarts the countdown on every
 * resume. Any failure during setup clears the screen, reports onError and finishes, so later
 * callbacks fall back to default Activity behaviour.
 */
package com.bribetra.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.core.tracking.RequestInfo;
import com.bribetra.sdk.core.tracking.TrackingContext;
import com.bribetra.sdk.core.tracking.touch.TouchTracker;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.response.InterstitialResponse;
import com.bribetra.sdk.ui.BaseAdActivity;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.TaskScheduler;
import com.bribetra.sdk.util.launch.LaunchPolicy;
import com.bribetra.sdk.util.launch.uri.UriOpener;
import com.bribetra.sdk.util.timer.CountdownAdTimer;
import com.bribetra.sdk.video.PlayerFactory;
import com.bribetra.sdk.video.VideoPlayer;

import org.json.JSONObject;

/**
 * The SDK's Activity for fullscreen ads. It reads the ad from the Intent built by
 * {@link com.bribetra.sdk.util.launch.ActivityIntentBuilder} and shows its video in a {@link BaseAdActivity}
 * screen, whose close button is enabled at the end of a countdown of the adapter config's minimum delay.
 * Back, pause and resume go to the screen; closing or failing is told to the {@link EventListener}.
 */
public class BribeTraActivity extends Activity {

    public interface EventListener {
        void onAdClicked();

        void onAdHidden();

        void onError();
    }

    /**
     * Static, so it outlives any single Activity and applies to whichever instance is shown next.
     * Set it before starting the Activity, because with a null listener every event is dropped.
     */
    private static EventListener eventListener = null;

    private BaseAdActivity screen = null;
    private VideoPlayer player = null;
    private CountdownAdTimer countdown = null;

    public static void setEventListener(EventListener listener) {
        BribeTraActivity.eventListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The extra must hold a JSON object string. A missing extra or malformed JSON throws
            // into the catch below before anything else is built.
            InterstitialResponse response = new InterstitialResponse(new JSONObject(this.getIntent().getStringExtra(NativeBridge.spu(""))));
            // The player must exist before createView below, because VideoScreen.createContentView
            // attaches its TextureView to this player.
            this.player = new PlayerFactory().createPlayer(this);
            this.screen = new VideoScreen();
            this.screen.setCloseListener(new BaseAdActivity.CloseListener() {
                @Override
                public void onClosed() {
                    // Closing releases the screen before the listener hears onAdHidden. This
                    // callback does not finish the Activity.
                    BribeTraActivity.this.screen.release();
                    if (BribeTraActivity.eventListener != null) {
                        BribeTraActivity.eventListener.onAdHidden();
                    }
                }
            });
            this.screen.setLaunchListener(new LaunchPolicy.Listener() {
                @Override
                public void onLaunch(AdResponse adResponse) {
                    if (BribeTraActivity.eventListener != null) {
                        BribeTraActivity.eventListener.onAdClicked();
                    }
                }
            });
            // The adapter config is read from the screen's adConfig before createView. When
            // adConfig is null, createView receives null and the countdown falls back to a zero
            // delay.
            AdapterConfig adapterConfig = this.screen.adConfig != null ? this.screen.adConfig.adapterConfig : null;
            this.screen.createView(this, savedInstanceState, response, adapterConfig);

            Long minDelay = adapterConfig != null ? adapterConfig.minDelay : null;
            // Built after createView because it needs the screen's contentView. A missing minDelay
            // becomes 0. onResume, the first place the countdown is used, always follows a
            // successful onCreate.
            this.countdown = new CountdownAdTimer(this.player, this.screen.contentView, minDelay != null ? minDelay : 0L);
            // Opening starts only after everything is wired. Playback itself begins in
            // VideoScreen.onResume.
            this.player.open(Uri.parse(response.mediaUrl));
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            // Clearing the screen makes onResume, onPause, onBackPressed and onDestroy skip a
            // possibly half-built screen. If the player was created, onDestroy still releases it.
            this.screen = null;
            if (BribeTraActivity.eventListener != null) {
                BribeTraActivity.eventListener.onError();
            }
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is null only when setup failed, in which case the Activity is already
        // finishing.
        if (this.screen != null) {
            this.screen.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (this.screen != null) {
            this.screen.onPause();
        }
        super.onPause();
    }

    /**
     * Back closes the ad only once its close button is enabled.
     */
    @Override
    public void onBackPressed() {
        // With no screen, back behaves as in any Activity. Otherwise the screen decides whether to
        // close.
        if (this.screen == null) {
            super.onBackPressed();
        } else {
            this.screen.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.screen != null) {
            // The screen is non-null only after a successful onCreate, which also created the
            // countdown, so the countdown exists here.
            this.countdown.cancel();
            this.screen.release();
        }
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    /**
     * The screen: the video, played while the Activity is resumed; a tap on it opens the ad's link.
     */
    private final class VideoScreen extends BaseAdActivity {

        @Override
        public View createContentView() {
            TextureView view = new TextureView(BribeTraActivity.this);
            BribeTraActivity.this.player.setTextureView(view);
            // A fresh tracking context is built for each content view, from the response's format
            // and the shared CacheManager and TaskScheduler instances.
            TrackingContext tracking = new TrackingContext(CacheManager.getInstance(), new RequestInfo(this.response.getFormat()), TaskScheduler.getInstance());
            TouchTracker touchTracker = new TouchTracker(this.response, this.adapterConfig, tracking);
            final UriOpener opener = new UriOpener(BribeTraActivity.this, this.adapterConfig, this.launchPolicy, touchTracker);
            touchTracker.markStart();
            view.setOnTouchListener(touchTracker);
            // A tap opens response.url through the UriOpener built above. The opener is declared
            // final so the anonymous listener can capture it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opener.open(Uri.parse(VideoScreen.this.response.url));
                }
            });
            return view;
        }

        @Override
        public ViewGroup.LayoutParams createLayoutParams() {
            // The video view fills its parent in both directions, centered.
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }

        @Override
        public void onResume() {
            // The launch policy is reattached and playback resumed. The countdown is then
            // cancelled before onStart, so repeated resumes never leave two countdowns running.
            this.launchPolicy.attach();
            BribeTraActivity.this.player.play();
            BribeTraActivity.this.countdown.cancel();
            BribeTraActivity.this.countdown.onStart();
        }

        @Override
        public void onPause() {
            // Only the player pauses here. The countdown is cancelled only on the next resume or
            // in onDestroy.
            BribeTraActivity.this.player.pause();
        }
    }
}
