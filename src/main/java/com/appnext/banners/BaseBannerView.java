/*
 * A ViewGroup that loads one banner ad for a placement and size, inflates a layout showing the
 * ad's icon, title, rating, description, install button and either a wide image or an inline
 * video, then reports impressions, clicks and video progress. Every constructor builds the
 * progress poller, stores the context and calls init, which creates the reporter and handler,
 * loads the config and registers a scroll listener; it can also read size and placement from XML.
 * Placement and size must be set before loadAd or getECPM. When loadAd succeeds it resets per-ad
 * state and calls show, and from then on draw passes and scroll changes send the impression once
 * the view is more than half visible. Video plays and pauses around a 90 percent visibility
 * threshold, and destroy releases the reporter, video and click tracker and clears the context.
 */
package com.appnext.banners;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.loader.nsBDL;

import com.appnext.core.Ad;
import com.appnext.core.AppnextAd;
import com.appnext.core.AppnextError;
import com.appnext.core.AppnextUtil;
import com.appnext.core.ECPM;
import com.appnext.core.EventSender;
import com.appnext.core.callbacks.OnECPMLoaded;
import com.appnext.core.clicks.ClickCallback;

import java.util.Locale;
import java.util.Random;

/**
 * show removes the child at index 0 before adding the new banner, so loads made through this view
 * leave one child; onMeasure and onLayout size and center only the child at index 0.
 */
public class BaseBannerView extends ViewGroup {

    /**
     * Polls playback. Each run updates the quartile events and saves the current position in
     * playbackPosition, then reposts itself every progressIntervalMs while position is below
     * duration and the video has not completed. Its first run is posted 33 ms after the player is
     * prepared.
     */
    private Runnable progressRunnable;

    /**
     * The placement can be set once. A second call throws IllegalStateException even with the same
     * value, and this also happens when init has already taken the placement from an XML
     * attribute. A null argument throws IllegalArgumentException.
     */
    void setPlacementId(String placementId) {
        if (placementId == null) {
            throw new IllegalArgumentException(nsBDL.spu(""));
        }
        if (this.placementId != null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        this.placementId = placementId;
    }

    /**
     * Same set-once rule as the placement: a size read from the XML attribute in init counts as
     * already set, so a later call throws IllegalStateException.
     */
    void setBannerSize(BannerSize bannerSize) {
        if (bannerSize == null) {
            throw new IllegalArgumentException(nsBDL.spu(""));
        }
        if (this.bannerSize != null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        this.bannerSize = bannerSize;
    }

    /**
     * May be null; every listener callback in this class checks for null before use.
     */
    void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Preconditions: a non-null request and a placement and size already set; otherwise it throws
     * IllegalStateException. The BannerAd is created lazily by createAd on the first load or ECPM
     * call and is reused by later calls. The result arrives asynchronously through the callback
     * passed to AdManager.
     */
    void loadAd(BannerAdRequest bannerAdRequest) {
        if (bannerAdRequest == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (placementId == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (bannerSize == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (bannerAd == null) {
            bannerAd = (BannerAd) createAd(context, placementId);
        }
        bannerAd.setCategories(bannerAdRequest.getCategories());
        bannerAd.setPostback(bannerAdRequest.getPostback());
        // The view keeps its own BannerAdRequest built from the argument. The creative-type change
        // below, getAd in the callback, show and setupVideo all read this field rather than the
        // caller's object.
        this.bannerAdRequest = new BannerAdRequest(bannerAdRequest);
        // The video click overlay in setupVideo reads this flag: a tap on a playing video is
        // treated as an ad click only when it is true.
        setClickEnabled(bannerAdRequest.isClickEnabled());
        // When the current network state maps to level 0, the stored request's creative type is
        // replaced, so getAd and show's media branch both follow the replacement value.
        if (AppnextUtil.toNetworkLevel(AppnextUtil.getNetworkState(context)) == 0) {
            this.bannerAdRequest.setCreativeType(nsBDL.spu(""));
        }
        AdManager.getInstance().loadAd(context, bannerAd, getPlacementId(), new com.appnext.core.loading.AdLoadCallback() {
            @Override
            public <T> void onAdReady(T data) {
                // Picks the ready ad that matches the stored request's creative type; a null
                // result is reported to the listener as an error.
                AppnextAd ad = AdManager.getInstance().getAd(context, bannerAd, BaseBannerView.this.bannerAdRequest.getCreativeType());
                if (ad == null) {
                    trackEvent(nsBDL.spu(""));
                    if (getBannerListener() != null)
                        getBannerListener().onError(new AppnextError(nsBDL.spu("")));
                } else if (context == null) {
                    removeAllViews();
                } else {
                    bannerAdData = new BannerAdData(ad);
                    // The layout name is a fixed prefix plus a suffix chosen from the config value
                    // stored under the size's string, lowercased. getIdentifier looks it up in the
                    // host app's package and returns 0 when no such resource exists.
                    String suffix = BannerLayouts.suffixFor(ConfigStore.getInstance().get(bannerSize.toString()));
                    layoutName = (nsBDL.spu("") + suffix).toLowerCase();
                    int layoutId = getResources().getIdentifier(layoutName, nsBDL.spu(""), context.getPackageName());
                    // Fallback for a missing layout resource: one of three default layouts is
                    // picked by the size string, and any other size gets the small banner layout.
                    if (layoutId == 0) {
                        // No layout resource for the configured name, fall back to the default one for the size
                        String size = bannerSize.toString();
                        if (size.equals(nsBDL.spu(""))) {
                            layoutId = R.layout.apnxt_banner_1;
                        } else if (size.equals(nsBDL.spu(""))) {
                            layoutId = R.layout.apnxt_large_banner_1;
                        } else if (size.equals(nsBDL.spu(""))) {
                            layoutId = R.layout.apnxt_medium_rectangle_1;
                        } else {
                            layoutId = R.layout.apnxt_banner_1;
                        }
                    }
                    // Per-ad state is reset before show, so a reload starts with the impression
                    // unsent, no quartiles reported and video playback from position 0.
                    adLoaded = true;
                    impressionSent = false;
                    videoCompleted = false;
                    started = false;
                    progressQuartile = 0;
                    playbackPosition = 0;
                    // The banner is added before onAdLoaded, so the listener already sees the new
                    // child in place.
                    show(layoutId, ad);
                    if (getBannerListener() != null)
                        getBannerListener().onAdLoaded(ad.getBannerID());
                    // Covers a view that is already on screen when the ad arrives. Later draw
                    // passes and scroll changes run the same check, and impressionSent keeps it to
                    // one impression per load.
                    if (adLoaded && !impressionSent && isViewVisible(BaseBannerView.this)
                            && getVisiblePercent(BaseBannerView.this) > 50) {
                        sendImpression();
                    }
                    // Sends a size-specific load event; a size string that matches none of the
                    // three branches sends no event.
                    String loadedSize = bannerSize.toString();
                    if (loadedSize.equals(nsBDL.spu(""))) {
                        trackEvent(nsBDL.spu(""));
                    } else if (loadedSize.equals(nsBDL.spu(""))) {
                        trackEvent(nsBDL.spu(""));
                    } else if (loadedSize.equals(nsBDL.spu(""))) {
                        trackEvent(nsBDL.spu(""));
                    }
                }
            }

            @Override
            public void error(String error) {
                // Starts from a default event name that is used when the error string matches none
                // of the branches. Each matched error string maps to its own event name.
                String event = nsBDL.spu("");
                if (error.equals(nsBDL.spu(""))) {
                    event = nsBDL.spu("");
                } else if (error.equals(nsBDL.spu(""))) {
                    event = nsBDL.spu("");
                } else if (error.equals(nsBDL.spu(""))) {
                    event = nsBDL.spu("");
                } else if (error.equals(nsBDL.spu(""))) {
                    event = nsBDL.spu("");
                } else if (error.equals(nsBDL.spu(""))) {
                    event = nsBDL.spu("");
                } else if (error.equals(nsBDL.spu(""))) {
                    event = nsBDL.spu("");
                }
                // The event is sent before the listener's onError, and the raw error string is
                // passed to the listener unchanged.
                trackEvent(event);
                if (getBannerListener() != null)
                    getBannerListener().onError(new AppnextError(error));
            }
        }, this.bannerAdRequest);
    }

    /**
     * Loads an ad only to report its price. It has the same preconditions as loadAd plus a
     * non-null callback. It uses the caller's request directly, without the stored copy or the
     * network-level override, and never shows the ad or changes adLoaded or the impression state.
     */
    void getECPM(BannerAdRequest bannerAdRequest, OnECPMLoaded onECPMLoaded) {
        if (bannerAdRequest == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (placementId == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (bannerSize == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (onECPMLoaded == null) {
            throw new IllegalStateException(nsBDL.spu(""));
        }
        if (bannerAd == null) {
            bannerAd = (BannerAd) createAd(context, placementId);
        }
        bannerAd.setCategories(bannerAdRequest.getCategories());
        bannerAd.setPostback(bannerAdRequest.getPostback());
        AdManager.getInstance().loadAd(context, bannerAd, getPlacementId(), new com.appnext.core.loading.AdLoadCallback() {
            @Override
            public <T> void onAdReady(T data) {
                AppnextAd ad = AdManager.getInstance().getAd(context, bannerAd, bannerAdRequest.getCreativeType());
                if (ad == null) {
                    trackEvent(nsBDL.spu(""));
                    if (onECPMLoaded != null) {
                        onECPMLoaded.error(nsBDL.spu(""));
                    }
                } else if (onECPMLoaded != null) {
                    // The ECPM object combines the ad's ECPM value, PPR and banner ID.
                    onECPMLoaded.ecpm(new ECPM(ad.getECPM(), ad.getPPR(), ad.getBannerID()));
                }
            }

            @Override
            public void error(String error) {
                if (onECPMLoaded != null) {
                    onECPMLoaded.error(error);
                }
            }
        }, bannerAdRequest);
    }

    /**
     * Builds the banner from the layout and the ad. Inflating with attach false lets every view be
     * wired before the old child is removed and the new one is added. Each clickable element sends
     * its own event and then goes through handleClick. The icon, title, rating, description and
     * media views are optional in a layout. The install and privacy views are used without null
     * checks, so every layout must contain them.
     */
    private void show(int layoutId, final AppnextAd data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(nsBDL.spu(""));
        final View banner = inflater.inflate(layoutId, this, false);
        banner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent(nsBDL.spu(""));
                handleClick();
            }
        });
        final ImageView icon = (ImageView) banner.findViewById(R.id.icon);
        if (icon != null) {
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent(nsBDL.spu(""));
                    handleClick();
                }
            });
            // Network work runs on a new thread, and the bitmap is handed to the main looper
            // because views may only be changed on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap image = AppnextUtil.loadBitmap(data.getImageURL());
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageBitmap(image);
                        }
                    });
                }
            }).start();
        }
        TextView title = (TextView) banner.findViewById(R.id.title);
        if (title != null) {
            title.setText(data.getAdTitle());
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent(nsBDL.spu(""));
                    handleClick();
                }
            });
        }
        RatingBar ratingBar = (RatingBar) banner.findViewById(R.id.ratingBar);
        if (ratingBar != null) {
            // A rating string such as "4.5" sets 4.5 stars. A string that cannot be parsed hides
            // the bar with INVISIBLE, which keeps its space in the layout.
            try {
                ratingBar.setRating(Float.parseFloat(data.getStoreRating()));
            } catch (Throwable ignore) {
                ratingBar.setVisibility(INVISIBLE);
            }
            ratingBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent(nsBDL.spu(""));
                    handleClick();
                }
            });
        }
        TextView description = (TextView) banner.findViewById(R.id.description);
        if (description != null) {
            description.setText(data.getAdDescription());
            description.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent(nsBDL.spu(""));
                    handleClick();
                }
            });
        }
        banner.findViewById(R.id.install).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent(nsBDL.spu(""));
                handleClick();
            }
        });
        // The media branch works by creative type. The first type prefers video and falls back to
        // the wide image. The second type uses video only when the ad has one and otherwise shows
        // the wide image. Any other type shows the wide image.
        View media = banner.findViewById(R.id.media);
        if (media != null) {
            if (bannerAdRequest.getCreativeType().equals(nsBDL.spu(""))) {
                if (AdManager.hasVideo(bannerAdData))
                    setupVideo((ViewGroup) media);
                else
                    loadWideImage((ImageView) banner.findViewById(R.id.wide_image));
            } else if (bannerAdRequest.getCreativeType().equals(nsBDL.spu("")) && AdManager.hasVideo(bannerAdData)) {
                setupVideo((ViewGroup) media);
            } else {
                loadWideImage((ImageView) banner.findViewById(R.id.wide_image));
            }
        }
        ImageView privacy = (ImageView) banner.findViewById(R.id.privacy);
        privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A random digit from 0 to 9 is placed on each side of the zone ID. For example,
                // digits 3 and 7 around zone "Z" append "3Z7" to the fixed prefix, so the link
                // differs between taps.
                openLink(nsBDL.spu("") + (new Random()).nextInt(10) + bannerAdData.getZoneID() + (new Random()).nextInt(10));
            }
        });
        // Replaces the previous banner, so repeated loads do not stack children.
        if (getChildCount() > 0) {
            removeViewAt(0);
        }
        addView(banner);
    }

    /**
     * The flag is set first, so draw or scroll callbacks that run while this method is working do
     * not send a second impression. The reporter's impression is delayed by a configured number of
     * seconds; for example, a config value of "2" gives 2 × 1000 = 2000 ms. Config values are
     * parsed with Integer.parseInt and Boolean.parseBoolean.
     */
    private void sendImpression() {
        impressionSent = true;
        if (bannerAdData != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adReporter.reportImpression(bannerAdData);
                }
            }, Integer.parseInt(ConfigStore.getInstance().get(nsBDL.spu("")))
                    * 1000);

            trackEvent(nsBDL.spu(""));
            EventSender.getInstance().recordImpression(bannerAdData.getBannerID(), placementId);
            // The EventSender interval also comes from the config and is applied on every
            // impression.
            EventSender.getInstance().setInterval(Integer.parseInt(ConfigStore.getInstance().get(nsBDL.spu("")))
            );

            // When this config flag is true, the click URL is preloaded after its own configured
            // delay, converted from seconds to milliseconds as above.
            if (Boolean.parseBoolean(ConfigStore.getInstance().get(nsBDL.spu("")))) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adReporter.preloadClick(bannerAdData, bannerAdData.getAppURL(), null);
                    }
                }, Integer.parseInt(ConfigStore.getInstance().get(nsBDL.spu("")))
                        * 1000);
            }
            if (getBannerListener() != null)
                getBannerListener().adImpression();
        }
        // A config flag together with the ad's fq_status triggers an extra request. The URL is
        // built from placement, banner, campaign, package, device ID, locale, host package and the
        // ad's tracking IDs on a worker thread, and any failure there is only logged.
        if (Boolean.parseBoolean(ConfigStore.getInstance().get(nsBDL.spu("")))) {
            if (bannerAd != null && bannerAd.fq_status) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppnextUtil.performRequest(nsBDL.spu("")
                                    + getPlacementId() + nsBDL.spu("")
                                    + bannerAdData.getBannerID() + nsBDL.spu("")
                                    + bannerAdData.getCampaignID() + nsBDL.spu("")
                                    + bannerAdData.getAdPackage() + nsBDL.spu("")
                                    + AppnextUtil.getDeviceId(context) + nsBDL.spu("")
                                    + Locale.getDefault().toString() + nsBDL.spu("")
                                    + context.getPackageName() + nsBDL.spu("")
                                    + bannerAd.getTID() + nsBDL.spu("")
                                    + bannerAd.getAUID() + nsBDL.spu("")
                                    + bannerAd.getVID() + nsBDL.spu(""), null);
                        } catch (Throwable t) {
                            AppnextUtil.logError(t);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Sends the click event and onAdClicked first. The reporter then resolves the app URL and
     * answers through onMarket with the final URL or through error.
     */
    private void handleClick() {
        trackEvent(nsBDL.spu(""));
        if (getBannerListener() != null)
            getBannerListener().onAdClicked();
        adReporter.openClick(
                bannerAdData,
                new BannerAdData(bannerAdData).getAppURL(),
                placementId,
                new ClickCallback() {
                    @Override
                    public void onMarket(String url) {
                        // After destroy, or before any ad is shown, the resolved URL is ignored.
                        if (bannerAdData == null || context == null) {
                            return;
                        }
                        // The app is not installed. A URL that does not start with the expected
                        // prefix plus the ad's package is reported. The click tracker is then
                        // created once, reused, and re-registered with this click's parameters
                        // before the URL is opened.
                        if (!AppnextUtil.isInstalled(context, bannerAdData.getAdPackage())) {
                            try {
                                if (!url.startsWith(nsBDL.spu("") + bannerAdData.getAdPackage())) {
                                    adReporter.report(AppnextUtil.formatValue(nsBDL.spu(""), nsBDL.spu("")), bannerAdData.getBannerID(), placementId, bannerAd.getTID(), url, nsBDL.spu(""));
                                }
                            } catch (Throwable ignore) {
                            }

                            if (clickTracker == null)
                                clickTracker = new ClickTracker();
                            clickTracker.setParams(bannerAdData.getAdPackage(), url, AppnextUtil.formatValue(nsBDL.spu(""), nsBDL.spu("")), bannerAdData.getBannerID(), placementId, bannerAd.getTID(), bannerAd.getVID(), bannerAd.getAUID(), null);
                            clickTracker.register(context);

                            openLink(url);
                        } else {
                            // The app is already installed. A URL with the given prefix launches
                            // it through its launch intent. A missing launch intent or a failed
                            // start only sends an event.
                            if (url.startsWith(nsBDL.spu(""))) {
                                try {
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(bannerAdData.getAdPackage());
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(launchIntent);
                                } catch (Throwable t) {
                                    trackEvent(nsBDL.spu(""));
                                }
                            } else
                                openLink(url);
                        }
                    }

                    @Override
                    public void error(String error) {
                        try {
                            adReporter.report(AppnextUtil.formatValue(nsBDL.spu(""), nsBDL.spu("")), bannerAdData.getBannerID(), placementId, bannerAd.getTID(), error, nsBDL.spu(""));
                        } catch (Throwable ignored) {
                        }
                        try {
                            if (Boolean.parseBoolean(ConfigStore.getInstance().get(nsBDL.spu("")))) {
                                openLink(nsBDL.spu("") + bannerAdData.getAdPackage());
                            } else {
                                if (error != null)
                                    openLink(error);
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                });
    }

    /**
     * A playing video is paused and its play button shown before leaving, so playback does not
     * continue behind the opened screen. FLAG_ACTIVITY_NEW_TASK is needed because the stored
     * context need not be an Activity, and a failed start only sends an event.
     */
    private void openLink(String url) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();
            ((ImageView) findViewById(R.id.media).findViewById(R.id.play)).setImageResource(R.drawable.apnxt_banner_pause);
            findViewById(R.id.media).findViewById(R.id.play).setVisibility(VISIBLE);
        }
        Intent storeIntent = new Intent(nsBDL.spu(""));
        storeIntent.setData(Uri.parse(url));
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(storeIntent);
        } catch (Throwable t) {
            trackEvent(nsBDL.spu(""));
        }
    }

    /**
     * Loads the wide image on a worker thread. The image view is made visible and clickable only
     * once its bitmap has been set on the main thread.
     */
    private void loadWideImage(final ImageView imageView) {
        trackEvent(nsBDL.spu(""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap image = AppnextUtil.loadBitmap(bannerAdData.getWideImageURL());
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(image);
                        imageView.setVisibility(VISIBLE);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trackEvent(nsBDL.spu(""));
                                handleClick();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Created in setupVideo and cleared by destroy.
     */
    private VideoView videoView;
    /**
     * Stays null until the VideoView is prepared. play, pause, the mute toggle and the progress
     * poller all depend on it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts as true but is replaced by the request's mute setting in setupVideo; the mute button
     * toggles it afterwards.
     */
    private boolean muted = true;

    /**
     * The whole setup sits in one try, so any failure is logged and the banner stays without a
     * working video. Events first record the request's autoplay and mute choices.
     */
    private void setupVideo(final ViewGroup container) {
        try {
            if (bannerAdRequest.isAutoPlay()) {
                trackEvent(nsBDL.spu(""));
            } else {
                trackEvent(nsBDL.spu(""));
            }
            if (bannerAdRequest.isMute()) {
                trackEvent(nsBDL.spu(""));
            } else {
                trackEvent(nsBDL.spu(""));
            }

            // When muted, the apnxt_banner_unmute drawable is shown; otherwise apnxt_banner_mute
            // is shown.
            muted = bannerAdRequest.isMute();
            ((ImageView) container.findViewById(R.id.mute)).setImageResource(muted ? R.drawable.apnxt_banner_unmute : R.drawable.apnxt_banner_mute);
            container.findViewById(R.id.mute).setVisibility(View.VISIBLE);
            container.findViewById(R.id.mute).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The toggle changes the volume at once only after the player is prepared.
                        // Before that, onPrepared applies the flag.
                        muted = !muted;
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
                            ((ImageView) container.findViewById(R.id.mute)).setImageResource(muted ? R.drawable.apnxt_banner_unmute : R.drawable.apnxt_banner_mute);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
            // The application context is preferred; the view's own context is used only if that
            // construction throws.
            try {
                videoView = new VideoView(context.getApplicationContext());
            } catch (Throwable t) {
                videoView = new VideoView(context);
            }
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // Inserting at index 0 draws the video first, so the play, mute and click views in the
            // container stay on top of it.
            container.addView(videoView, 0);
            container.findViewById(R.id.click).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap counts as an ad click only when clicks are enabled and the video is
                    // playing. Otherwise it pauses and shows the play button with the pause
                    // drawable, so with clicks disabled a tap on a playing video pauses it.
                    if (isClickEnabled() && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handleClick();
                    } else {
                        ((ImageView) container.findViewById(R.id.play)).setImageResource(R.drawable.apnxt_banner_pause);
                        container.findViewById(R.id.play).setVisibility(VISIBLE);
                        pause();
                    }
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeking to playbackPosition lets a re-prepared player continue where the
                    // poller last saw it. The seek-complete listener repeats the autoplay check
                    // after the seek.
                    mediaPlayer = mp;
                    mediaPlayer.seekTo(playbackPosition);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            // Autoplay needs all four conditions: autoplay requested, video not
                            // completed, more than 90 percent visible and not already playing. The
                            // start event is sent once per load because of started.
                            if (bannerAdRequest.isAutoPlay() && !videoCompleted && getVisiblePercent(BaseBannerView.this) > 90 && !mediaPlayer.isPlaying()) {
                                play();
                                try {
                                    findViewById(R.id.media).findViewById(R.id.play).setVisibility(GONE);
                                } catch (Throwable ignored) {
                                }
                                if (!started) {
                                    trackEvent(nsBDL.spu(""));
                                    started = true;
                                }
                            }
                        }
                    });
                    // The same autoplay check runs directly after prepare, since the seek may
                    // complete before or after this point.
                    if (bannerAdRequest.isAutoPlay() && !videoCompleted && getVisiblePercent(BaseBannerView.this) > 90) {
                        play();
                        try {
                            findViewById(R.id.media).findViewById(R.id.play).setVisibility(GONE);
                        } catch (Throwable ignored) {
                        }
                        if (!started) {
                            trackEvent(nsBDL.spu(""));
                            started = true;
                        }
                    }
                    // Starts the progress poller; it reschedules itself from then on.
                    mHandler.postDelayed(progressRunnable, 33);
                    if (muted) {
                        // The volume is applied here because a mute toggle made before prepare
                        // only changed the flag.
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        mediaPlayer.setVolume(1, 1);
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Counts completion once. It requires a nonzero position and duration, so a
                    // completion callback with either at zero is not recorded.
                    if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0 && mediaPlayer.getDuration() != 0 && (!videoCompleted)) {
                        AppnextUtil.log(nsBDL.spu("") + mediaPlayer.getCurrentPosition() + nsBDL.spu("") + mediaPlayer.getDuration());
                        videoCompleted = true;
                        trackEvent(nsBDL.spu(""));
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // The what and extra pair -38 and 0 is left out of the log. Returning true
                    // marks the error as handled for the VideoView, so it does not call the
                    // completion listener.
                    if (what != -38 || extra != 0) {
                        AppnextUtil.log(nsBDL.spu("") + what + nsBDL.spu("") + extra);
                    }
                    return true;
                }
            });
            // The URL depends on the requested length, using the fallback order in selectVideoUrl.
            String videoUrl = selectVideoUrl(bannerAdData,
                    bannerAdRequest.getVideoLength());
            videoView.setVideoURI(Uri.parse(videoUrl));
            container.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starting playback by hand hides the wide-image poster and the play button.
                    container.findViewById(R.id.wide_image).setVisibility(GONE);
                    container.findViewById(R.id.play).setVisibility(GONE);
                    play();
                }
            });

            // Without autoplay, the play button is shown and the wide image is loaded as a poster
            // over the video until the user taps play.
            if (!bannerAdRequest.isAutoPlay()) {
                container.findViewById(R.id.play).setVisibility(VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap image = AppnextUtil.loadBitmap(bannerAdData.getWideImageURL());
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) container.findViewById(R.id.wide_image)).setImageBitmap(image);
                                container.findViewById(R.id.wide_image).setVisibility(VISIBLE);
                            }
                        });
                    }
                }).start();
            }
        } catch (Throwable throwable) {
            AppnextUtil.logError(throwable);
        }
    }

    /**
     * Picks a video URL through a four-step fallback chain; each step replaces the current value
     * only when it equals the fixed comparison string. When the requested length matches the given
     * string, the order is 30-second, normal, high 30-second, then high. Otherwise it is normal,
     * 30-second, high, then high 30-second.
     */
    protected String selectVideoUrl(AppnextAd data, String
            videoLength) {
        String videoUrl;
        if (videoLength.equals(nsBDL.spu("")
        )) {
            videoUrl = data.getVideoUrl30Sec();
            if (videoUrl.equals(nsBDL.spu("")))
                videoUrl = data.getVideoUrl();
            if (videoUrl.equals(nsBDL.spu("")))
                videoUrl = data.getVideoUrlHigh30Sec();
            if (videoUrl.equals(nsBDL.spu("")))
                videoUrl = data.getVideoUrlHigh();
        } else {
            videoUrl = data.getVideoUrl();
            if (videoUrl.equals(nsBDL.spu("")))
                videoUrl = data.getVideoUrl30Sec();
            if (videoUrl.equals(nsBDL.spu("")))
                videoUrl = data.getVideoUrlHigh();
            if (videoUrl.equals(nsBDL.spu("")))
                videoUrl = data.getVideoUrlHigh30Sec();
        }
        return videoUrl;
    }

    /**
     * The last quartile reported: 0, 25, 50 or 75.
     */
    private int progressQuartile = 0;
    /**
     * Position in milliseconds saved by the poller and used as the seek target when the player is
     * prepared.
     */
    private int playbackPosition = 0;
    /**
     * Ensures the start event is sent once per loaded ad, whichever autoplay path starts the
     * video.
     */
    private boolean started = false;
    /**
     * Set on completion; it stops autoplay, the poller and scroll-driven play and pause.
     */
    private boolean videoCompleted = false;

    /**
     * Reports the 25, 50 and 75 percent playback quartiles, each once
     */
    private void trackProgress() {
        try {
            if (mediaPlayer != null) {
                // For example, a position of 3000 ms in a 10000 ms video gives 30, which moves the
                // quartile from 0 to 25. The else-if chain advances at most one step per call, so
                // a jump to 80 percent reports 25, 50 and 75 on three successive polls.
                int progressPercentage = (int) ((float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration() * 100f);
                if (progressPercentage > 25 && progressQuartile == 0) {
                    progressQuartile = 25;
                    trackEvent(nsBDL.spu(""));

                } else if (progressPercentage > 50 && progressQuartile == 25) {
                    progressQuartile = 50;
                    trackEvent(nsBDL.spu(""));

                } else if (progressPercentage > 75 && progressQuartile == 50) {
                    progressQuartile = 75;
                    trackEvent(nsBDL.spu(""));

                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends the impression once a loaded ad is drawn and more than half visible
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adLoaded && !impressionSent && isViewVisible(this) && getVisiblePercent(this) > 50) {
            sendImpression();
        }
    }

    /**
     * Sends the impression once the children are drawn and the ad is more than half visible
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A ViewGroup skips onDraw by default unless it has something of its own to draw, such as
        // a background, so this pass repeats the impression check after the children are drawn.
        super.dispatchDraw(canvas);
        if (adLoaded && !impressionSent && isViewVisible(this) && getVisiblePercent(this) > 50) {
            sendImpression();
        }
    }

    /**
     * This method used in order to calculate if the view is visible
     *
     * @param view the view to calc the visibility for
     * @return if view is visible or not
     */
    private boolean isViewVisible(View view) {
        // Checks this view's parent, not the argument's. The parent's hit rect is passed to
        // getLocalVisibleRect, which overwrites it and returns whether any part of the view is
        // visible. A missing parent or any exception counts as not visible.
        boolean visible;
        try {
            if (getParent() == null)
                visible = false;
            else {
                Rect currentViewRect = new Rect();
                ((ViewGroup) getParent()).getHitRect(currentViewRect);
                visible = view.getLocalVisibleRect(currentViewRect);
            }
        } catch (Throwable e) {
            AppnextUtil.logError(e);
            visible = false;
        }
        return visible;
    }

    public int getVisiblePercent(View v) {
        // Requires the visibility check and a visible window; otherwise it returns 0. For example,
        // a visible area of 300 × 100 in a 300 × 250 view gives 100 × 30000 / 75000 = 40, which is
        // below the impression threshold of 50.
        if (isViewVisible(this) && this.getWindowVisibility() != View.GONE && this.getWindowVisibility() != View.INVISIBLE) {
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            double sVisible = r.width() * r.height();
            double sTotal = v.getWidth() * v.getHeight();

            return (int) (100 * sVisible / sTotal);
        }
        return 0;
    }

    String getPlacementId() {
        return placementId;
    }

    BannerListener getBannerListener() {
        return bannerListener;
    }

    /**
     * Releases the reporter, detaches the video listeners, suspends the video, unregisters the
     * click tracker, and finally nulls the context. A null context makes a pending load remove the
     * children and makes onMarket return early. Each release step swallows its own failures, so a
     * later step still runs.
     */
    void destroy() {
        adReporter.destroy();
        try {
            if (videoView != null) {
                videoView.setOnCompletionListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnPreparedListener(null);
                videoView.suspend();
                videoView = null;
            }
        } catch (Throwable ignored) {
        }
        try {
            if (clickTracker != null)
                clickTracker.unregister(context);
            clickTracker = null;
        } catch (Throwable ignored) {
        }
        context = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // destroy also runs when the view is finalized.
        destroy();
    }

    private void play() {
        // The isPlaying guard makes play a no-op while playing or before prepare.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void pause() {
        // Likewise a no-op when not playing or before prepare.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * onAdReady replaces the initial value with the resolved layout name, and every event carries
     * this name.
     */
    private String layoutName = nsBDL.spu("");

    /**
     * Events are sent only once the BannerAd exists. A missing placement, banner ID or campaign ID
     * is replaced by a fixed string. Exceptions are swallowed, so tracking never breaks the
     * caller.
     */
    private void trackEvent(String eventName) {
        try {
            if (bannerAd != null) {
                AppnextUtil.sendEvent(bannerAd.getTID(), bannerAd.getVID(), bannerAd.getAUID(), placementId == null ? nsBDL.spu("") : placementId, AppnextUtil.getConnectionName(context), eventName, layoutName, bannerAdData != null ? bannerAdData.getBannerID() : nsBDL.spu(""), bannerAdData != null ? bannerAdData.getCampaignID() : nsBDL.spu(""));
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the child when there is one; otherwise the banner size in dp is
        // scaled by density. For example, a 320 × 50 size at density 2.0 gives 640 × 100 px. The
        // result is raised to the suggested minimum and then fitted to the parent's spec with
        // resolveSize.
        int w = 0;
        int h = 0;
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
        } else if (bannerSize != null) {
            Context context = getContext();
            w = (int) (bannerSize.getWidth() * context.getResources().getDisplayMetrics().density);
            h = (int) (bannerSize.getHeight() * context.getResources().getDisplayMetrics().density);
        }
        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());

        int resolvedWidthSize = resolveSize(w, widthMeasureSpec);
        int resolvedHeightSize = resolveSize(h, heightMeasureSpec);

        setMeasuredDimension(resolvedWidthSize, resolvedHeightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers the child. For example, a 700 px wide view with a 640 px child gives childLeft =
        // (700 - 640) / 2 = 30. Children after index 0 are not laid out.
        final View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            final int childLeft = (r - l - width) / 2;
            final int childTop = (b - t - height) / 2;

            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    /**
     * Read by the video click overlay and set from each loadAd request; it defaults to true.
     */
    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    private BannerSize bannerSize;
    private BannerAd bannerAd;
    private BannerAdRequest bannerAdRequest;

    private String placementId;
    private BannerListener bannerListener;
    private ImpressionReporter adReporter;
    private ClickTracker clickTracker;
    private BannerAdData bannerAdData;
    private Handler mHandler;
    /**
     * Milliseconds between progress polls after the first one.
     */
    private final int progressIntervalMs = 330;
    private boolean impressionSent = false;
    private boolean adLoaded = false;
    private boolean clickEnabled = true;
    private Context context;

    /**
     * Maps the size string to one of three BannerAd subclasses; any other size throws
     * IllegalArgumentException. It relies on bannerSize being set, which loadAd and getECPM check
     * first.
     */
    protected Ad createAd(Context context, String placementId) {
        BannerAd ad = null;
        String size = bannerSize.toString();
        if (size.equals(nsBDL.spu(""))) {
            ad = new SmallBannerAd(context, placementId);
        } else if (size.equals(nsBDL.spu(""))) {
            ad = new LargeBannerAd(context, placementId);
        } else if (size.equals(nsBDL.spu(""))) {
            ad = new MediumRectangleAd(context, placementId);
        } else {
            throw new IllegalArgumentException(nsBDL.spu("") + bannerSize);
        }
        return ad;
    }


    /**
     * All four constructors build the same progress poller before init. The poller's try ends
     * polling silently when mediaPlayer is null or throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    trackProgress();
                    playbackPosition = mediaPlayer.getCurrentPosition();

                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() && !videoCompleted) {
                        mHandler.postDelayed(progressRunnable, progressIntervalMs);
                    }
                } catch (Throwable e) {
                }
            }
        };
        this.context = context;
        init(attrs);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    trackProgress();
                    playbackPosition = mediaPlayer.getCurrentPosition();

                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() && !videoCompleted) {
                        mHandler.postDelayed(progressRunnable, progressIntervalMs);
                    }
                } catch (Throwable e) {
                }
            }
        };
        this.context = context;
        init(attrs);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    trackProgress();
                    playbackPosition = mediaPlayer.getCurrentPosition();

                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() && !videoCompleted) {
                        mHandler.postDelayed(progressRunnable, progressIntervalMs);
                    }
                } catch (Throwable e) {
                }
            }
        };
        this.context = context;
        init(attrs);
    }

    public BaseBannerView(Context context) {
        super(context);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    trackProgress();
                    playbackPosition = mediaPlayer.getCurrentPosition();

                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() && !videoCompleted) {
                        mHandler.postDelayed(progressRunnable, progressIntervalMs);
                    }
                } catch (Throwable e) {
                }
            }
        };
        // The single-argument constructor rejects a null context with IllegalArgumentException,
        // after super has already received it.
        if (context == null) {
            throw new IllegalArgumentException(nsBDL.spu(""));
        }
        this.context = context;
        init(null);
    }

    /**
     * Skipped in edit mode, so layout previews get no reporter, handler, config load or scroll
     * listener. new Handler() binds to the looper of the constructing thread, which is where the
     * delayed reports and poller run.
     */
    private void init(AttributeSet attrs) {
        if (!isInEditMode()) {
            adReporter = new ImpressionReporter(context);
            mHandler = new Handler();
            ConfigStore.getInstance().load(null);
            getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // On each scroll, a loaded ad that is more than half visible sends its
                    // impression. This path does not call isViewVisible, but getVisiblePercent
                    // returns 0 unless the view passes that check.
                    if (adLoaded && !impressionSent) {
                        if (getVisiblePercent(BaseBannerView.this) > 50) {
                            sendImpression();
                        }
                    }
                    try {
                        // A playing video that drops below 90 percent visible is paused and its
                        // play button shown. It resumes above 90 percent only when autoplay is
                        // set, so there is a band at exactly 90 where nothing changes.
                        if (mediaPlayer != null && !videoCompleted) {
                            if (mediaPlayer.isPlaying() && getVisiblePercent(BaseBannerView.this) < 90) {
                                try {
                                    findViewById(R.id.media).findViewById(R.id.play).setVisibility(VISIBLE);
                                } catch (Throwable ignored) {
                                }
                                pause();
                            }
                            if (!mediaPlayer.isPlaying() && getVisiblePercent(BaseBannerView.this) > 90 && bannerAdRequest.isAutoPlay()) {
                                AppnextUtil.log(nsBDL.spu("") + mediaPlayer.getCurrentPosition() + nsBDL.spu("") + mediaPlayer.getDuration());
                                play();
                                try {
                                    findViewById(R.id.media).findViewById(R.id.play).setVisibility(GONE);
                                } catch (Throwable ignored) {
                                }
                                if (!started) {
                                    trackEvent(nsBDL.spu(""));
                                    started = true;
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
            // The size attribute must match one of three strings or it throws
            // IllegalArgumentException. The placement attribute is optional. The TypedArray is
            // recycled after reading.
            if (attrs != null) {
                TypedArray styledAttributes = context.getResources().obtainAttributes(attrs, R.styleable.BannersAttrs);
                String bs = styledAttributes.getString(R.styleable.BannersAttrs_bannerSize);
                if (bs != null) {
                    if (bs.equals(nsBDL.spu(""))) {
                        bannerSize = BannerSize.BANNER;
                    } else if (bs.equals(nsBDL.spu(""))) {
                        bannerSize = BannerSize.LARGE_BANNER;
                    } else if (bs.equals(nsBDL.spu(""))) {
                        bannerSize = BannerSize.MEDIUM_RECTANGLE;
                    } else {
                        throw new IllegalArgumentException(nsBDL.spu("") + bs);
                    }
                }

                String pid = styledAttributes.getString(R.styleable.BannersAttrs_placementId);
                if (pid != null)
                    placementId = pid;

                styledAttributes.recycle();
            }
        }
    }
}
