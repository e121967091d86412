/*
 * Shows a native ad's video inside a custom ViewGroup with three stacked children: a TextureView
 * for the player, a translucent placeholder overlay, and a playback controls view pinned to the
 * bottom-right corner. Visibility events from the shared tracker and user clicks switch it between
 * collapsed (overlay shown, playback paused) and expanded (overlay hidden, controls shown,
 * playing). If expansion is asked for before the player is ready, a pending flag stores it and
 * onPrepared completes it. The view's own size follows a fixed 16:9 ratio and a dp height from the
 * ad config, while the video child is fitted to the ratio reported by the prepared video. Playback
 * start and completion are reported through the mediation ad's event dispatcher.
 */
package com.bribetra.sdk.k.image;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.loader.nsBDL;

import com.bribetra.sdk.graphics.PlaceholderDrawable;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.download.ImageCache;
import com.bribetra.sdk.nativead.loader.ImageLoader;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;
import com.bribetra.sdk.visibility.ViewVisibilityTracker;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.ReportEvent;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.video.player.PlayerControls;
import com.bribetra.sdk.video.AdState;
import com.bribetra.sdk.video.LazyVideoPlayer;
import com.bribetra.sdk.video.PlaybackError;
import com.bribetra.sdk.video.PlayerFactory;
import com.bribetra.sdk.video.VideoPlayer;

/**
 * Listens to four sources at once: its own clicks, the video player, the visibility tracker, and
 * asset loading, each of which can move the expanded and pending state.
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class AspectRatioMediaView extends ViewGroup implements View.OnClickListener, VideoPlayer.PlayerListener, ViewVisibilityTracker.VisibilityListener, Asset.AssetListener {
    public LazyVideoPlayer player = null;
    private PlayerControls controller = null;
    public ImageCache cache = null;
    public ImageLoader imageLoader = null;
    private ViewVisibilityTracker visibilityTracker = null;

    private View videoView = null;
    private View overlayView = null;
    private View controlsView = null;

    private SdkConfig config = null;
    public NativeAdConfig adConfig = null;
    /**
     * True between expand and collapse; onClick uses it to choose which of the two to call.
     */
    private boolean expanded = false;
    /**
     * Set when expand ran while the player was not yet PREPARED or PLAYING, so onPrepared can
     * finish the expansion later; collapse clears it.
     */
    private boolean expandPending = false;
    /**
     * Used only to size this view itself, never the video child.
     */
    private double defaultAspectRatio = 16d / 9d;
    /**
     * Width over height of the current video; it stays 0 until onPrepared reads the real video
     * size.
     */
    private double aspectRatio = 0;
    /**
     * Default height in pixels, derived from adConfig.height in dp.
     */
    private int sizePx;

    public NativeAdWrapper mediationAd;
    public Asset mediaFile;

    public AspectRatioMediaView(Context context, NativeAdConfig adConfig) {
        super(context);
        try {
            this.config = CacheManager.getInstance().getValidEntry(true, true);

            this.adConfig = adConfig;
            // For example, a height of 250 dp on a screen with density 2 gives 500 px.
            this.sizePx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    adConfig.height,
                    context.getResources().getDisplayMetrics()
            );

            // Wiring up dependencies
            this.cache = ImageCache.getInstance();
            this.imageLoader = ImageLoader.getInstance();
            this.visibilityTracker = ViewVisibilityTracker.getInstance(context);
            // The player reports back to this view through the PlayerListener callbacks below, so
            // it is registered as a listener right after it is created.
            this.player = new LazyVideoPlayer(getContext(), new PlayerFactory());
            this.player.addListener(this);

            this.controller = new PlayerControls(context, this.player);
            this.controller.configure(adConfig.controlsFlag, true);

            // 1- Adding and configuring the video view
            VideoPlayer videoPlayer = this.player;
            // Children are drawn in the order they are added, so the video is added first and sits
            // beneath the overlay and the controls.
            View v = new TextureView(context);
            v.setLayoutParams(new ChildLayoutParams(LayoutMode.CENTER));

            this.addView(v);

            videoPlayer.setTextureView((TextureView) v);
            this.videoView = v;

            // 2- Adding and configuring the placeholder
            v = new ImageView(context);
            ((ImageView) v).setImageDrawable(new PlaceholderDrawable(context));
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
            v.setLayoutParams(new ChildLayoutParams(LayoutMode.FILL));
            // Semi-transparent black behind the placeholder drawable, which dims the video area
            // while the view is collapsed.
            v.setBackgroundColor(Color.argb(0xAA, 0, 0, 0));

            this.addView(v);

            this.overlayView = v;

            // 3- Adding and configuring the controls
            v = this.controller.getView();
            v.setLayoutParams(new ChildLayoutParams(LayoutMode.END));
            // Controls stay hidden until expand shows them.
            v.setVisibility(View.GONE);

            this.addView(v);

            this.controlsView = v;

            this.setBackgroundColor(Color.BLACK);
            this.setClickable(true);
            this.setOnClickListener(this);
        } catch (Throwable t) {
            // Any failure here is logged and reported rather than thrown, so later fields can stay
            // null; the callbacks below catch their own exceptions for the same reason.
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.NATIVE, t);
        }

    }

    private void expand() {
        // Does nothing unless the tracker considers this view visible at the configured ratio, so
        // both a click and a visibility event can leave it collapsed.
        if (ViewVisibilityTracker.isVisible(this, this.adConfig.ratio)) {
            this.expanded = true;
            this.overlayView.setVisibility(View.GONE);
            this.controlsView.setVisibility(View.VISIBLE);
            // Playback can only start once the player is ready; otherwise the expansion is
            // deferred to onPrepared through expandPending.
            if (
                    this.player.getState() == AdState.PREPARED
                            || this.player.getState() == AdState.PLAYING
                    ) {
                this.player.play();
                this.expandPending = false;
            } else {
                // pending expand
                this.expandPending = true;
            }
        }
    }

    /**
     * Always shows the overlay again, but it only pauses a player that is ready; for an unready
     * player it clears any deferred expansion so onPrepared will not start playback.
     */
    private void collapse() {
        this.expanded = false;
        this.overlayView.setVisibility(View.VISIBLE);
        this.controlsView.setVisibility(View.GONE);
        if (
                this.player.getState() == AdState.PREPARED
                        || this.player.getState() == AdState.PLAYING
                ) {
            this.player.pause();
        } else {
            // cancel pending expand
            this.expandPending = false;
        }
    }

    /**
     * Called when the visibility of a tracked view changes. Expands the media when it becomes visible
     * and auto play is enabled, collapses it when it is hidden.
     *
     * @param v         The view on which the visibility change happened.
     * @param isVisible The visibility of the view
     */
    @Override
    public final void onVisibilityChanged(View v, boolean isVisible) {
        // The listener can be called for other views registered with the same tracker, so only
        // events about this view are handled.
        if (v == this) {
            try {
                // A view that becomes visible expands only when autoPlay is set; a hidden view
                // always collapses, whatever autoPlay is.
                if (this.adConfig.autoPlay && isVisible) {
                    this.expand();
                } else if (!isVisible) {
                    this.collapse();
                }
            } catch (Throwable t) {
                Logger.error(nsBDL.spu(""), t);
                ErrorReportingHelper.report(nsBDL.spu(""), t);
            }
        }
    }

    @Override
    public final void onPlaybackCompleted(VideoPlayer player) {
        try {
            // Reports completion first, then collapses; collapse pauses the player if it is still
            // PREPARED or PLAYING.
            this.mediationAd.eventDispatcher.dispatchEvent(new ReportEvent(ReportEvent.Key.VIDEO_COMPLETED));
            this.collapse();
            // Clears play-when-ready so the finished video does not start again by itself.
            player.setPlayWhenReady(false);
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), t);
        }
    }

    @Override
    public final void onPlaybackError(VideoPlayer player, PlaybackError error) {
        // Player errors are reported only when the cached SDK config enables it, with the ad
        // headline parsed as a Uri passed along with the error text.
        if (this.config.reportPlayerErrors) {
            ErrorReportingHelper.report(
                    error.toString(),
                    Uri.parse(this.mediationAd.getDetails().headline),
                    AdFormat.NATIVE,
                    null,
                    null
            );
        }
    }

    @Override
    public final void onLoaded(Asset asset) {
        try {
            // Marks the downloaded asset in the image cache before the file is handed to the
            // player.
            this.cache.touch(asset);
            // The player gets a Uri made of the prefix from nsBDL.spu followed by the local file's
            // absolute path.
            Uri uri = Uri.parse(nsBDL.spu("") + asset.file.getAbsolutePath());
            this.player.open(uri);
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.NATIVE, t);
        }
    }

    @Override
    public final void onPlaybackStarted(VideoPlayer player) {
        try {
            this.mediationAd.eventDispatcher.dispatchEvent(new ReportEvent(ReportEvent.Key.VIDEO_STARTED));
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), t);
        }
    }

    @Override
    public final void onPrepared(VideoPlayer player) {
        try {
            // For a 1280x720 video this gives 1.777...; while aspectRatio is still 0, any such
            // value differs and forces a new layout.
            double newAR = (double) player.getVideoWidth() / (double) player.getVideoHeight();
            // The 0.001 tolerance keeps tiny floating-point differences from requesting a layout
            // again each time the video is prepared.
            if (newAR < this.aspectRatio - 0.001 || newAR > this.aspectRatio + 0.001) {
                this.aspectRatio = newAR;
                this.requestLayout();
            }
            // Completes an expansion that was deferred while the player was not ready; the flag is
            // cleared afterwards whatever expand did.
            if (this.expandPending) {
                this.expand();
            }
            this.expandPending = false;
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), t);
        }
    }

    @Override
    public final void onFailed(Asset asset) {
        try {
            (new Object[1])[0] = this.mediationAd.getTitle();
            // When the asset could not be loaded, the player opens the asset's key as a Uri
            // directly instead of a local file.
            this.loadMedia(asset);
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), AdFormat.NATIVE, t);
        }
    }

    /**
     * Opens the asset by parsing its key as a Uri, without going through the image cache.
     */
    public final void loadMedia(Asset asset) {
        Uri uri = Uri.parse(asset.key);
        this.player.open(uri);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Visibility tracking and the player's delegate only exist while the view is attached;
            // onDetachedFromWindow undoes both.
            this.visibilityTracker.addListener(this);
            this.visibilityTracker.registerView(this, adConfig.ratio);
            this.player.createDelegate(this.getContext());
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), t);
        }
    }

    /**
     * Toggles between the two states; an expand while not visible enough leaves the view
     * collapsed.
     */
    @Override
    public final void onClick(View v) {
        try {
            if (this.expanded) {
                this.collapse();
            } else {
                this.expand();
            }
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), t);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            this.visibilityTracker.removeView(this);
            this.visibilityTracker.removeListener(this);
            // Releases the player after the view stops tracking visibility, so a late visibility
            // event cannot drive a released player.
            this.player.release();
        } catch (Throwable t) {
            Logger.error(nsBDL.spu(""), t);
            ErrorReportingHelper.report(nsBDL.spu(""), t);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // the children are placed in this view's own coordinates, not in its parent's
        r -= l; b -= t; l = 0; t = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            LayoutMode mode = ((ChildLayoutParams) v.getLayoutParams()).layoutMode;
            switch (mode) {
                case CENTER:
                    int cw = v.getMeasuredWidth();
                    int ch = v.getMeasuredHeight();
                    // With a width of 1080 and a child 1000 wide, left is 40 and the child spans
                    // 40 to 1040; the right edge is mirrored from r, so any odd leftover pixel
                    // goes to the right side.
                    int left = (int) Math.floor((double) (r - l - cw) / 2d);
                    int top = (int) Math.floor((double) (b - t - ch) / 2d);
                    v.layout(
                            left + l,
                            top + t,
                            r - left,
                            b - top
                    );
                    break;
                case FILL:
                    v.layout(l, t, r, b);
                    break;
                case END:
                    // Anchors the controls to the bottom-right corner at their own measured size.
                    v.layout(
                            r - v.getMeasuredWidth(),
                            b - v.getMeasuredHeight(),
                            r,
                            b
                    );
                    break;
            }
        }
    }

    /**
     * Picks this view's size from the parent's constraints, using sizePx as the default height and
     * 16:9 as the ratio, then sizes each child by its layout mode.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Result size
        int resultWidth;
        int resultHeight;

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int defaultSize = this.sizePx;

        if (parentHeightMode == MeasureSpec.UNSPECIFIED) {
            // Height not constrained by the parent
            if (parentWidthMode == MeasureSpec.UNSPECIFIED) {
                // Width not constrained either, use the default size
                resultHeight = defaultSize;
                resultWidth = (int) ((double) resultHeight * this.defaultAspectRatio);
            } else {
                // For example, an exact width of 1080 gives 1080 / (16/9) = 607, and with a 750 px
                // default the height becomes max(750, 607) = 750, so the default acts as a minimum
                // height.
                resultHeight = Math.max(defaultSize, (int) ((double) parentWidth / this.defaultAspectRatio));
                resultWidth = parentWidth;
            }
        } else if (parentHeightMode == MeasureSpec.AT_MOST) {
            // Height limited by the parent
            if (parentWidthMode == MeasureSpec.UNSPECIFIED) {
                // Width not constrained, derive it from the height
                resultHeight = Math.min(defaultSize, parentHeight);
                resultWidth = (int) ((double) resultHeight * this.defaultAspectRatio);
            } else {
                // Same rule as the unconstrained case but capped by the parent's limit; with a 600
                // px limit the 750 above becomes 600.
                resultHeight = Math.min(parentHeight, Math.max(defaultSize, (int) ((double) parentWidth / this.defaultAspectRatio)));
                resultWidth = parentWidth;
            }
        } else if (parentHeightMode == MeasureSpec.EXACTLY) {
            // Deterministic height is set
            resultHeight = parentHeight;
            if (parentWidthMode == MeasureSpec.UNSPECIFIED) {
                // Width is free, derive it from the height
                resultWidth = (int) ((double) resultHeight * this.defaultAspectRatio);
            } else if (parentWidthMode == MeasureSpec.AT_MOST) {
                // With an exact height of 500, the ratio asks for 888 px of width; a parent limit
                // of 800 caps it at 800.
                resultWidth = Math.min(parentWidth, (int) ((double) resultHeight * this.defaultAspectRatio));
            } else {
                // Deterministic width is set
                resultWidth = parentWidth;
            }
        } else {
            // Unknown mode, keep the size given by the parent
            resultHeight = parentHeight;
            resultWidth = parentWidth;
        }
        this.setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.EXACTLY)
        );

        // Children processing
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            LayoutMode mode = ((ChildLayoutParams) v.getLayoutParams()).layoutMode;
            switch (mode) {
                case CENTER:
                    if (this.defaultAspectRatio < 0.001) {
                        v.measure(
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
                        );
                    } else {
                        // Fits the video inside the view's box by aspect ratio: a 1080x750 box
                        // with a 16:9 video gives a height of 607, which fits, so the child is
                        // 1080x607. A taller video hits the height limit, and its width is then
                        // derived from the height instead.
                        int cw = resultWidth;
                        // While aspectRatio is still 0, this division makes ch exceed the result
                        // height, so ch becomes resultHeight and cw becomes 0, and the video child
                        // stays zero-width until onPrepared sets a real ratio.
                        int ch = (int) Math.floor(cw / this.aspectRatio);
                        if (ch > resultHeight) {
                            ch = resultHeight;
                            cw = (int) Math.floor(ch * this.aspectRatio);
                        }
                        v.measure(
                                MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY)
                        );
                    }
                    break;
                case FILL:
                    // Always takes the resulting size specified
                    v.measure(
                            MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.EXACTLY)
                    );
                    break;
                case END:
                    // At most the result size
                    v.measure(
                            MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.AT_MOST)
                    );
                    break;
            }
        }
    }

    /**
     * Decides how onMeasure sizes a child and where onLayout places it: centered at the video
     * ratio, stretched over the whole view, or pinned to the bottom-right corner.
     */
    enum LayoutMode {
        CENTER,
        FILL,
        END
    }

    private static final class ChildLayoutParams extends LayoutParams {
        public LayoutMode layoutMode;

        public ChildLayoutParams(LayoutMode layoutMode) {
            // The 0 by 0 size passed here is never used, because onMeasure builds each child's
            // measure specs from the layout mode alone.
            super(0, 0);
            this.layoutMode = layoutMode;
        }
    }
}
