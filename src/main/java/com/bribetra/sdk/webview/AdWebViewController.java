/*
 * Hosts an ad's HTML creative in an Android WebView and keeps the page informed of native view
 * state. attachWebView must run before loadHtml, setState, setVisible, markShown, updateLayout or
 * updateSize, because it creates the WebViewLoader, JsCallQueue and WebViewHelper those methods
 * use. State, visibility and size changes are queued as JavaScript calls, while viewable and
 * size-change events wait for the shown flag set by markShown. In the other direction,
 * ResourceClient intercepts the page's requests by URL prefix and turns them into close, navigate,
 * open-external, status and custom-event callbacks, or serves stored creative content.
 */
package com.bribetra.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.AdSourceFinder;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.StringCodec;
import com.bribetra.sdk.util.Strings;
import com.bribetra.sdk.util.device.DisplayUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public final class AdWebViewController {

    /**
     * Last dp size pushed to the page by updateSize; it starts at (0, 0), so a first measurement
     * of 0 by 0 is never sent.
     */
    public Point lastSize;
    /**
     * Set by attachWebView; null until then.
     */
    public WebView              webView;
    /**
     * The list of allowed status for the webview
     */
    List<String>                   allowedNames;
    /**
     * Flag parsed from the last accepted status update
     */
    boolean                        interactive;
    /**
     * The current status text of the webview
     */
    String statusText;
    /**
     * Built in attachWebView from the context, ad settings, view and call queue; holds the scaling
     * logic and the loaded flag that ResourceClient sets.
     */
    WebViewHelper                  layoutHelper;
    /**
     * The object used to retrieve the Ad response
     */
    AdResponse                     adSettings;
    /**
     * Supplies the fallback trackingUrl evaluated after the first page load when the ad settings
     * carry no label.
     */
    AdapterConfig                  adData;
    /**
     * Every native-to-page call goes through this queue: enqueue for calls, dispatch for page
     * events, evaluate for the initial URL.
     */
    JsCallQueue                    jsCaller;
    /**
     * Indicates if the webview state has already been correctly initialized
     */
    boolean initialized;
    /**
     * Used for dp conversion, opening stored content and reading the app's debuggable flag.
     */
    Context      context;
    /**
     * Created in attachWebView, so loadHtml requires attachWebView to have run first.
     */
    private WebViewLoader     jsBridge;
    /**
     * Called from shouldInterceptRequest without a null check, so it must be set before the page
     * sends an event.
     */
    public EventListener     eventListener;
    /**
     * Receives close, navigate and open-external requests; shouldOverrideUrlLoading calls
     * onOpenExternal on it directly.
     */
    public NavigationListener     listener;
    /**
     * The current state of the ad view
     */
    private ViewState              state;
    /**
     * Indicates the current visibility state of the view
     */
    private boolean                visible;
    /**
     * Indicates if the website should be notified of the current state of the view (visible or not)
     * or not.
     */
    private boolean                shown;
    /**
     * Puts every field in its idle default; fields that depend on a WebView stay null until
     * attachWebView, and interactive starts as true.
     */
    private AdWebViewController(Context context) {
        this.lastSize = new Point(0, 0);
        this.listener = null;
        this.eventListener = null;
        this.layoutHelper = null;
        this.jsCaller = null;
        this.jsBridge = null;
        this.webView = null;
        this.initialized = false;
        this.shown = false;
        this.visible = false;
        this.state = null;
        this.interactive = true;
        this.statusText = NativeBridge.spu("");
        this.allowedNames = null;
        this.context = context;
        // Allowed status names
        String[] stringArray = new String[]{
                NativeBridge.spu(""), NativeBridge.spu(""), NativeBridge.spu(""),
        };
        // Status updates from the page are checked against this list; Arrays.asList gives a
        // fixed-size view, so no name can be added later.
        this.allowedNames = Arrays.asList(stringArray);
    }

    /**
     * Runs the private constructor for defaults, then stores the ad response and adapter config
     * that later methods read without null checks.
     */
    public AdWebViewController(Context context, AdResponse adSettings, AdapterConfig adData) {
        this(context);
        this.adSettings = adSettings;
        this.adData = adData;
    }

    /**
     * Reads the creative stored for the ad's CONTENT source through KeyValueStore and hands it to
     * the loader with three fixed string arguments.
     */
    public final void loadHtml() throws IOException {
        AdSource adSource = AdSourceFinder.find(this.adSettings, TrackerType.CONTENT);
        InputStream is = null;

        try {
            is = KeyValueStore.openStream(context, adSource);
            String html = Strings.readAll(is);
            // An empty or unreadable creative aborts with IOException before anything reaches the
            // view.
            if (html == null || html.length() <= 0) {
                throw new IOException(NativeBridge.spu(""));
            }

            this.jsBridge.load(NativeBridge.spu(""), html, NativeBridge.spu(""), NativeBridge.spu(""));
        }
        finally {
            // Closing runs whether or not loading succeeded; any error here, including from a
            // stream that was never opened, is swallowed so it cannot replace an earlier
            // exception.
            try {
                is.close();
            }
            catch (Throwable t) {
                // Ignore
            }
        }

    }

    /**
     * Resets state to LOADING with shown and visible false, builds the loader, queue and helper
     * around the given view, installs both clients, configures settings, then queues the initial
     * calls. Calling it again with a new view replaces all three helpers, but initialized and
     * lastSize are kept.
     */
    public final void attachWebView(WebView webView) {
        this.state = ViewState.LOADING;
        this.shown = false;
        this.visible = false;
        this.webView = webView;
        this.jsBridge = new WebViewLoader(this.webView);
        this.jsCaller = new JsCallQueue(this.jsBridge);
        this.layoutHelper = new WebViewHelper(this.context, this.adSettings, this.webView, this.jsCaller);

        // on associe le client de traitement des ressources
        this.webView.setWebViewClient(new ResourceClient());

        // on associe le client de gestion des messages JS
        this.webView.setWebChromeClient(new ConsoleClient());

        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = this.webView.getSettings();
        // Wide viewport and disabled zoom apply only where isOreoOrLater is true; on other
        // versions updateLayout scales the content instead.
        if (WebViewHelper.isOreoOrLater()) {
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // File URLs may not reach other files or other origins and content provider access is off,
        // while plain file access stays on below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Cache is cleared and disabled so each load fetches content again rather than reusing an
        // earlier response.
        this.webView.clearCache(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the host app's debuggable flag, so release builds cannot be
            // inspected.
            WebView.setWebContentsDebuggingEnabled((this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The first queued call carries the ad format's id; the second is queued only on API 18
        // and above.
        this.jsCaller.enqueue(NativeBridge.spu(""), this.adSettings.getFormat().id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.jsCaller.enqueue(NativeBridge.spu(""), NativeBridge.spu(""), NativeBridge.spu(""));
        }

    }

    /**
     * Only a real change is forwarded: the new state is queued as a call and dispatched as
     * STATE_CHANGE, whether or not the ad has been shown.
     */
    public final void setState(ViewState state) {
        if (this.state != state) {
            this.state = state;

            this.jsCaller.enqueue(NativeBridge.spu(""), state);
            this.jsCaller.dispatch(JsEvent.STATE_CHANGE, state);
        }
    }

    /**
     * A change is always queued as a call, but VIEWABLE_CHANGE is dispatched only after markShown;
     * a change made earlier is not replayed once the ad is shown.
     */
    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;

            this.jsCaller.enqueue(NativeBridge.spu(""), visible);

            if (this.shown) {
                this.jsCaller.dispatch(JsEvent.VIEWABLE_CHANGE, visible);
            }
        }
    }

    /**
     * One-shot: the first call sets shown and dispatches READY, later calls do nothing, and only
     * attachWebView clears shown again.
     */
    public final void markShown() {
        if (!this.shown) {
            this.shown = true;

            this.jsCaller.dispatch(JsEvent.READY);
        }
    }

    /**
     * Below the isOreoOrLater threshold, scales to the configured ad size when both dimensions
     * exist, else to the view's measured size in dp. The helper's script is injected on every call
     * either way.
     */
    public final void updateLayout() {
        WebViewHelper helper = this.layoutHelper;
        if (!WebViewHelper.isOreoOrLater()) {
            // prefer the dimensions of the ad settings, else the current dip size of the view
            if (helper.adSizeConfig.width != null && helper.adSizeConfig.height != null) {
                if (helper.adSizeConfig.width != null && helper.adSizeConfig.height != null) {
                    helper.applyScale(helper.adSizeConfig.width.intValue(), helper.adSizeConfig.height.intValue());
                }
            } else if (helper.webView.getWidth() != 0 || helper.webView.getHeight() != 0) {
                // Either non-zero side is enough: a view of 720 by 0 px still scales, with a
                // height of 0 dp.
                helper.applyScale(DisplayUtil.pxToDp(helper.context, helper.webView.getWidth()),
                        DisplayUtil.pxToDp(helper.context, helper.webView.getHeight()));
            }
        }
        this.layoutHelper.injectScript();
    }

    /**
     * Uses the ad settings' width and height when both are set, else the view's measured size
     * converted to dp, and pushes it only when it differs from lastSize.
     */
    public final void updateSize() {
        // get current dip size
        Point p = new Point();
        if (this.adSettings.height == null || this.adSettings.width == null) {
            p.x = DisplayUtil.pxToDp(this.context, this.webView.getWidth());
            p.y = DisplayUtil.pxToDp(this.context, this.webView.getHeight());
        } else {

            p.x = this.adSettings.width;
            p.y = this.adSettings.height;
        }

        // Example: lastSize (0, 0) and an ad of 320 by 50 queues two calls with 320, 50 and, if
        // shown, dispatches SIZE_CHANGE(320, 50). lastSize updates even when not shown, so that
        // size is not re-sent after markShown unless it changes again.
        if (p.x != this.lastSize.x || p.y != this.lastSize.y) {
            this.jsCaller.enqueue(NativeBridge.spu(""), p.x, p.y);
            this.jsCaller.enqueue(NativeBridge.spu(""), p.x, p.y);
            if (this.shown) {
                this.jsCaller.dispatch(JsEvent.SIZE_CHANGE, p.x, p.y);
            }
            this.lastSize = p;
        }
    }

    /**
     * Called from shouldInterceptRequest, which the WebView runs off the UI thread.
     */
    public interface EventListener {
        /**
         * The {@code name} argument is the name of the event, the
         * {@code value} argument is the content of the event (may be null)
         */
        void onEvent(String name, String value);
    }

    /**
     * onNavigate and onClose are reached through ListenerNotifier tasks; onOpenExternal is also
     * called directly from shouldOverrideUrlLoading.
     */
    public interface NavigationListener {
        void onNavigate(Uri uri);

        /**
         * The {@code uri} argument is the URI to load outside
         * the web view
         */
        void onOpenExternal(Uri uri);

        void onClose();
    }

    /**
     * Returning true marks every console message as handled, so page console output is not passed
     * to the default logging.
     */
    private final class ConsoleClient extends WebChromeClient {

        @SuppressLint("NewApi")
        @Override
        public final boolean onConsoleMessage(ConsoleMessage msg) {
            return true;
        }
    }

    /**
     * Routes the page's requests: one prefix pair carries commands and events back to native code,
     * another serves the creative and its assets from stored content, and navigation to any other
     * scheme goes to the listener instead of loading in the view.
     */
    private final class ResourceClient extends WebViewClient {

        /**
         * Linear search of the CONTENT sources by URL equality; null when none matches, which
         * leaves the request to the WebView.
         */
        private AdSource findAdByUrl(URL url) throws MalformedURLException {
            for (AdSource adSource : AdSourceFinder.find(AdWebViewController.this.adSettings,
                    TrackerType.CONTENT, false)) {

                if (url.equals(adSource.getUrl())) {
                    return adSource;
                }
            }
            return null;
        }

        /**
         * Marks the helper loaded and injects its script on every call, while the initialized flag
         * limits the URL step to once per controller. It may run twice per load, from a
         * stored-content request and from onPageFinished.
         */
        private void handlePageFinished() {
            AdWebViewController.this.layoutHelper.loaded = true;
            AdWebViewController.this.layoutHelper.injectScript();

            final AdWebViewController self = AdWebViewController.this;

            if (!self.initialized) {
                self.initialized = true;
                // get custom label URL if specified (or use default URL)
                String url;
                // A non-empty label wins over adData.trackingUrl; when both are null or empty
                // nothing is evaluated, yet initialized stays true, so it is not retried.
                if (self.adSettings.label != null && self.adSettings.label.length() > 0) {
                    url = self.adSettings.label;
                } else {
                    url = self.adData.trackingUrl;
                }
                if (url == null || url.length() == 0) {
                    return;
                }
                self.jsCaller.evaluate(url);
            }
        }

        /**
         * If decoding or encoding the constant fails, the error is logged and reported and the
         * response carries an empty body instead.
         */
        private static WebResourceResponse buildEmptyResponse() {
            // build the answer from the decoded resource
            byte[] byteArray = new byte[0];
            try {
                String content = StringCodec.decode(NativeBridge.spu(""));
                byteArray = content.getBytes(NativeBridge.spu(""));
            }
            catch (Throwable e) {
                Logger.error(NativeBridge.spu(""), e);
                ErrorReportingHelper.report(NativeBridge.spu(""), e);
            }
            return new WebResourceResponse(NativeBridge.spu(""), null,
                    new ByteArrayInputStream(byteArray));
        }

        /**
         * Errors are reported and logged rather than thrown back into the WebView.
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            try {
                this.handlePageFinished();
            }
            catch (Throwable t) {
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.DEFAULT, t);
                Logger.error(NativeBridge.spu(""), t);
            }
        }

        /**
         * Returns null to let the WebView load the URL itself: for URLs matching no prefix, for
         * stored-content URLs with no matching source, and after any caught error.
         */
        @SuppressLint("NewApi")
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView v, String url) {
            WebResourceResponse response = null;
            try {
                // Every URL under this prefix pair ends with an empty response, so the page's
                // request completes without network traffic.
                if (url.startsWith(NativeBridge.spu("")) || url.startsWith(NativeBridge.spu(""))) {
                    Uri uri = Uri.parse(url);

                    // handle internal URLs
                    if (url.startsWith(NativeBridge.spu(""))) {
                        final AdWebViewController self = AdWebViewController.this;

                        if (NativeBridge.spu("").equals(uri.getPath())) {
                            ListenerNotifier.dispatch(NativeBridge.spu(""), self.listener, new CloseTask(self));
                        }else if (NativeBridge.spu("").equals(uri.getPath())) {
                            // get URL to load
                            String dest = uri.getQueryParameter(NativeBridge.spu(""));
                            // validate URL before proceeding
                            if (dest != null) {
                                try {
                                    new URI(dest);
                                    ListenerNotifier.dispatch(NativeBridge.spu(""), self.listener, new NavigateTask(self, dest));
                                }
                                catch (URISyntaxException e) {
                                    final String msg = new StringBuilder(NativeBridge.spu("")).append(dest)
                                            .append(NativeBridge.spu("")).toString();
                                    self.jsCaller.dispatch(JsEvent.ERROR, msg, NativeBridge.spu(""));
                                }
                            }
                        }else if (NativeBridge.spu("").equals(uri.getPath())) {
                            String interactive = uri.getQueryParameter(NativeBridge.spu(""));
                            String status      = uri.getQueryParameter(NativeBridge.spu(""));

                            // Both parameters must be present; a status outside allowedNames sends
                            // an ERROR event listing the allowed names and leaves interactive and
                            // statusText unchanged.
                            if (interactive != null && status != null) {
                                if (!self.allowedNames.contains(status)) {
                                    String error = new StringBuilder(NativeBridge.spu(""))
                                            .append(status)
                                            .append(NativeBridge.spu(""))
                                            .append(self.allowedNames.toString()).toString();
                                    self.jsCaller.dispatch(JsEvent.ERROR, error, NativeBridge.spu(""));
                                } else {
                                    // Boolean.parseBoolean is true only for a case-insensitive
                                    // "true", so any other value sets interactive to false.
                                    self.interactive = Boolean.parseBoolean(interactive);
                                    self.statusText = status;
                                }
                            }
                        }else if (NativeBridge.spu("").equals(uri.getPath())) {
                            // get URL to load
                            String dest = uri.getQueryParameter(NativeBridge.spu(""));
                            // validate URL before proceeding
                            if (dest != null) {
                                try {
                                    new URI(dest);
                                    ListenerNotifier.dispatch(NativeBridge.spu(""), self.listener, new OpenExternalTask(self, dest));
                                }
                                catch (URISyntaxException e) {
                                    final String msg = new StringBuilder(NativeBridge.spu("")).append(dest)
                                            .append(NativeBridge.spu("")).toString();
                                    self.jsCaller.dispatch(JsEvent.ERROR, msg, NativeBridge.spu(""));
                                }
                            }
                        }
                    }
                    // Checked independently of the command branch above: the last path segment
                    // names the event and one query parameter gives its value, which may be null.
                    if (url.startsWith(NativeBridge.spu(""))) {
                        String eventName = uri.getLastPathSegment();
                        String eventValue = uri.getQueryParameter(NativeBridge.spu(""));

                        AdWebViewController.this.eventListener.onEvent(eventName, eventValue);
                    }

                    byte[] byteArray = new byte[0];
                    response = new WebResourceResponse(NativeBridge.spu(""),
                            NativeBridge.spu(""), new ByteArrayInputStream(byteArray));

                }else if (url.startsWith(NativeBridge.spu("")) || url.startsWith(NativeBridge.spu(""))) {
                    // The page-finished steps run here, before the content is served, so the
                    // helper and tracking URL do not wait for onPageFinished.
                    AdWebViewController.this.layoutHelper.loaded = true;
                    this.handlePageFinished();

                    // One exact URL gets the decoded constant response and schedules the queue's
                    // delayed task on the main thread 100 ms later; any other URL is served from
                    // the stored source whose URL matches.
                    if (NativeBridge.spu("").equals(url)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new JsCallQueue.DelayedCallTask(AdWebViewController.this.jsCaller), 100L);
                        response = buildEmptyResponse();
                    }else {
                        AdSource current = findAdByUrl(new URL(url));

                        if (current != null) {
                            InputStream is = KeyValueStore.openStream(AdWebViewController.this.context,
                                    current);
                            // The stream is handed to the response rather than closed here.
                            response = new WebResourceResponse(NativeBridge.spu(""), null, is);
                        }
                    }
                }
            }
            catch (Throwable t) {
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.DEFAULT, t);
                Logger.error(NativeBridge.spu(""), t);
            }

            return response;
        }

        /**
         * Navigations starting with none of the three prefixes go to onOpenExternal and are
         * blocked by returning true; matching URLs load normally, and if the listener throws,
         * false lets the view load the URL.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean intercept = false;

            try {
                if (!url.startsWith(NativeBridge.spu(""))
                        && !url.startsWith(NativeBridge.spu(""))
                        && !url.startsWith(NativeBridge.spu(""))
                        ) {

                    AdWebViewController.this.listener.onOpenExternal(Uri.parse(url));
                    intercept = true;
                }
            }
            catch (Throwable t) {
                ErrorReportingHelper.report(NativeBridge.spu(""), AdFormat.DEFAULT, t);
                Logger.error(NativeBridge.spu(""), t);
            }

            return intercept;
        }
    }

}
