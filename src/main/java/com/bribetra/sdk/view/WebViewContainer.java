/*
 * Hosts one WebView that fills the container inside its padding, and wires it to an
 * AdWebViewController, a click handler, an event bridge and an impression timer, all built in the
 * constructor. Each measure pass posts a load step to the main thread. That step runs only once:
 * it marks the controller loaded, loads the HTML and starts touch timing. Attach, detach and
 * setVisibility pass visibility on to the controller. Controller events and detach each give the
 * impression timer a chance to fire and be cancelled. Most lifecycle steps catch Throwable, then
 * log and report it.
 */
package com.bribetra.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.core.tracking.TrackingContext;
import com.bribetra.sdk.core.tracking.RequestInfo;
import com.bribetra.sdk.core.tracking.touch.TouchTracker;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.bribetra.sdk.response.BannerResponse;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.TaskScheduler;
import com.bribetra.sdk.util.launch.LaunchPolicy;
import com.bribetra.sdk.util.launch.uri.AdTimeoutTimer;
import com.bribetra.sdk.util.launch.uri.UriOpener;
import com.bribetra.sdk.webview.AdLoader;
import com.bribetra.sdk.webview.ViewState;
import com.bribetra.sdk.webview.AdWebViewController;

/**
 * Conteneur de WebView
 */
public final class WebViewContainer extends ViewGroup {

    /**
     * Used only in error reports here; the same response object is also handed to the helpers in
     * the constructor.
     */
    private BannerResponse placement = null;
    BannerFormat bannerFormat = null;

    /**
     * Stays null if WebView creation throws in the constructor.
     */
    private WebView webView = null;
    public LaunchPolicy loader = null;
    AdWebViewController controller = null;

    private UriOpener clickHandler = null;
    private AdLoader jsBridge = null;
    public AdTimeoutTimer impressionTracker = null;
    TouchTracker touchListener = null;

    /**
     * Set by the first onFirstMeasure run, so the HTML loads once per container however many
     * measure passes follow.
     */
    boolean initialized = false;

    /**
     * Sends controller navigation to the click handler: in-page navigation uses open, external
     * links use openWithType, and close does nothing.
     */
    private AdWebViewController.NavigationListener uriListener = new AdWebViewController.NavigationListener() {

        @Override
        public void onNavigate(Uri uri) {
            clickHandler.open(uri);
        }

        @Override
        public void onOpenExternal(Uri uri) {
            clickHandler.openWithType(uri);
        }

        @Override
        public void onClose() {
        }
    };

    /**
     * Each controller event goes to the bridge first, and only then is the impression timer
     * checked.
     */
    private AdWebViewController.EventListener jsListener = new AdWebViewController.EventListener() {

        @Override
        public void onEvent(String eventType, String eventInfo) {
            jsBridge.handleEvent(eventType, eventInfo);
            AdTimeoutTimer tracker = impressionTracker;
            // tryLoad(false) is evaluated first and short-circuits, so tryFire(true) runs only
            // when loading succeeds; the timer is cancelled only when both return true.
            if (tracker.loader.tryLoad(false) && tracker.tryFire(true)) {
                tracker.cancelTimer();
            }
        }
    };

    /**
     * Construit un nouveau Container de WebView
     *
     * @param context         Contexte
     * @param bannerFormat          BannerFormat
     * @param bannerPlacement Bannière associée à la réponse à l'annonce
     * @param adapterConfig        Configuration de l'adaptateur
     */
    public WebViewContainer(Context context, BannerFormat bannerFormat, BannerResponse bannerPlacement, AdapterConfig adapterConfig) {
        super(context);
        this.placement = bannerPlacement;
        this.bannerFormat = bannerFormat;

        CacheManager cm = CacheManager.getInstance();
        TaskScheduler taskManager = TaskScheduler.getInstance();
        RequestInfo requestInfo = new RequestInfo(AdFormat.BANNER);
        TrackingContext tracking = new TrackingContext(cm, requestInfo, taskManager);

        this.touchListener = new TouchTracker(bannerPlacement, adapterConfig, tracking);
        this.loader = new LaunchPolicy();
        this.clickHandler = new UriOpener(context, adapterConfig, this.loader, this.touchListener);
        this.jsBridge = new AdLoader();
        // Built with the same AdLoader instance that jsListener forwards events to.
        this.impressionTracker = new AdTimeoutTimer(bannerPlacement, bannerFormat, adapterConfig, this.jsBridge);

        // The launch policy is filled in before the guarded WebView setup, so it is set even if
        // that setup fails.
        this.loader.response = bannerPlacement;
        this.loader.setAdapterConfig(adapterConfig);

        // If creation or wiring fails, the error is logged and reported with the banner format
        // name, and the container may be left without its child view.
        try {
            this.webView = new WebView(context);
            this.controller = new AdWebViewController(context, bannerPlacement, adapterConfig);
            this.controller.listener = this.uriListener;
            this.controller.eventListener = this.jsListener;
            // Both listeners are assigned before the WebView is attached, so the controller
            // already holds them when attachment happens.
            this.controller.attachWebView(this.webView);


            this.webView.setOnTouchListener(this.touchListener);

            this.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.BANNER, bannerFormat.name, e);
        }
    }

    /**
     * Lance le chargement du contenu, une seule fois, après une mesure
     *
     * @param container Container concerné
     */
    static void onFirstMeasure(WebViewContainer container) {
        try {
            if (!container.initialized) {
                container.initialized = true;
                // The state becomes LOADED before loadHtml runs. After that the ad is marked shown
                // and touch timing starts.
                container.controller.setState(ViewState.LOADED);
                container.controller.loadHtml();
                container.controller.markShown();
                container.touchListener.markStart();
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""));
            ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.BANNER, container.bannerFormat.name, e);
        }
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {

            this.loader.attach();

            // Visibility is read from the view's own flag at attach time; later changes arrive
            // through setVisibility.
            this.controller.setVisible(this.getVisibility() == View.VISIBLE);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), this.placement, this.bannerFormat, e);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {

            AdTimeoutTimer tracker = this.impressionTracker;
            // Here tryLoad(true) always runs, and its result is passed to tryFire. On the event
            // path, by contrast, tryFire is skipped when loading fails. The timer is cancelled
            // only when tryFire returns true.
            if (tracker.tryFire(tracker.loader.tryLoad(true))) {
                tracker.cancelTimer();
            }

            // The controller is hidden before it is marked DETACHED.
            this.controller.setVisible(false);
            this.controller.setState(ViewState.DETACHED);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), this.placement, this.bannerFormat, e);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed only when the bounds change. For example, l=0, r=320 and side
        // paddings of 10 give the WebView a left of 10 and a right of 310. The controller then
        // refreshes its layout and size.
        if (changed) {
            this.webView.layout(
                    this.getPaddingLeft(),
                    this.getPaddingTop(),
                    r - l - this.getPaddingRight(),
                    b - t - this.getPaddingBottom()
            );
            this.controller.updateLayout();
            this.controller.updateSize();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
            int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

            // The child always gets an EXACTLY spec of the given size minus padding, whatever mode
            // the parent used. For example, a width of 320 with 8 px padding on each side gives
            // 304.
            int childWidth = MeasureSpec.makeMeasureSpec(
                    selfWidth - this.getPaddingLeft() - this.getPaddingRight(),
                    MeasureSpec.EXACTLY
            );

            int childHeight = MeasureSpec.makeMeasureSpec(
                    selfHeight - this.getPaddingTop() - this.getPaddingBottom(),
                    MeasureSpec.EXACTLY
            );

            this.webView.measure(childWidth, childHeight);

            this.setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(selfHeight, MeasureSpec.EXACTLY)
            );

            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    onFirstMeasure(WebViewContainer.this);
                }
            };
            // The load is posted rather than called, so it runs after this measure pass. It is
            // posted on every measure, and the initialized flag makes each repeat a no-op.
            ListenerNotifier.runOnMainThread(NativeBridge.spu(""), notification);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), this.placement, this.bannerFormat, e);
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        try {
            // Only VISIBLE counts as shown; INVISIBLE and GONE both hide the controller.
            this.controller.setVisible(visibility == View.VISIBLE);
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), this.placement, this.bannerFormat, e);
        }
    }
}
