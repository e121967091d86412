/*
 * Wraps one mediated network's ad item as a NativeAd for the publisher, holding its text, images,
 * rating and details along with per-ad helpers for impression tracking, click handling and event
 * dispatch. Those helpers are built in the constructor. The text setters pass each value through
 * MapUtil.normalize before storing it. registerView starts impression tracking on a container and
 * can move click listeners from an earlier container to the new one, while unregisterView undoes
 * both. Once destroy sets the destroyed flag, most getters throw IllegalStateException through
 * checkAlive and getNetwork returns null.
 */
package com.bribetra.sdk.mediation.nativead2;

import android.view.ViewGroup;

import app.loader.NativeBridge;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.nativead.loader.ImpressionTracker;
import com.bribetra.sdk.nativead.loader.NativeAdLoader;
import com.bribetra.sdk.nativead.loader.NativeAdEventDispatcher;
import com.bribetra.sdk.nativead.loader.NativeClickHandler;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MapUtil;
import com.bribetra.sdk.util.viewcopy.ViewUtil;

/**
 * Native ad handed to the publisher, wrapping an ad item of the mediated network.
 */
public final class NativeAdWrapper<T> implements NativeAd {

    public NativeAdLoader binder;
    public DestroyListener destroyListener;

    public NativeAdEventDispatcher eventDispatcher;
    public ImpressionTracker viewHandler;
    public NativeClickHandler clickHandler;
    public T item;
    public MediationAdapter owner;

    public NativeAd.Image cover;
    public NativeAd.Image icon;
    private String title;
    private String description;
    private String callToAction;
    public Float rating;
    public Details details;

    public boolean hidden;

    public boolean autoPlay = false;
    public Text attribution = null;

    public boolean destroyed = false;

    /**
     * The ad's own listener, and whether it is switched off.
     */
    public NativeAdListener eventListener = null;
    public boolean listenerDisabled = false;

    /**
     * Each helper receives this wrapper, and all are created here because registerView and
     * unregisterView use viewHandler and clickHandler without null checks.
     */
    public NativeAdWrapper(MediationAdapter adapter, T item) {
        this.item = item;
        this.owner = adapter;
        this.viewHandler = new ImpressionTracker(this);
        this.clickHandler = new NativeClickHandler(this);
        this.eventDispatcher = new NativeAdEventDispatcher(this);
    }

    public final void setTitle(String title) {
        this.title = MapUtil.normalize(title);
    }

    public final void setDescription(String description) {
        this.description = MapUtil.normalize(description);
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = MapUtil.normalize(callToAction);
    }

    /**
     * Impression tracking starts whatever bindClickCallback is; only the click binding depends on
     * the flag.
     */
    public final void registerView(ViewGroup container, boolean bindClickCallback) {
        this.viewHandler.startTracking(container);
        if (bindClickCallback) {
            NativeClickHandler handler = this.clickHandler;
            ViewGroup previousContainer;
            // Swap the click container atomically
            synchronized (handler) {
                previousContainer = handler.container;
                handler.container = container;
            }
            // On the first registration previousContainer is null and nothing is removed;
            // otherwise the old container loses its click listeners, so clicks stay bound only to
            // the newest container.
            if (previousContainer != null) {
                Logger.info(NativeBridge.spu(""));
                handler.removeClickListeners(previousContainer);
            }
            // Attaches the handler's single clickListener to each view in the container tree whose
            // type is in NativeClickHandler.SUPPORTED_VIEWS.
            ViewUtil.bindRecursively(container, NativeClickHandler.SUPPORTED_VIEWS,
                    handler.clickListener);
        }
    }

    public final void unregisterView() {
        this.viewHandler.stopTracking();
        this.clickHandler.releaseContainer();
    }

    /**
     * Guard called by the content getters so that reading a destroyed ad fails fast instead of
     * returning stale values.
     */
    public final void checkAlive() {
        if (this.destroyed) {
            throw new IllegalStateException(NativeBridge.spu(""));
        }
    }

    /**
     * Only sets the flag and drops the binder, owner and destroyListener references; item, assets
     * and helpers stay, and the loader's destroy releases the click container and the item
     * separately.
     */
    public final void destroy() {
        this.destroyed = true;
        this.binder = null;

        this.owner = null;

        this.destroyListener = null;
    }

    /*
     * NativeAd
     */

    @Override
    public final String getTitle() {
        this.checkAlive();
        return title;
    }

    @Override
    public final String getDescription() {
        this.checkAlive();
        return description;
    }

    @Override
    public final String getCallToAction() {
        this.checkAlive();
        return callToAction;
    }

    @Override
    public final Image getIcon() {
        this.checkAlive();
        return icon;
    }

    @Override
    public final Image getCover() {
        this.checkAlive();
        return cover;
    }

    @Override
    public final Float getRating() {
        this.checkAlive();
        return rating;
    }

    /**
     * Unlike the getters around it, this does not call checkAlive, so it still answers after
     * destroy.
     */
    public final boolean hasAttribution() {
        return attribution != null;
    }

    public final Details getDetails() {
        this.checkAlive();
        return details;
    }

    public static final class Details {
        public String headline;
        public String subheadline;

        public Details() {
            this.headline = null;
            this.subheadline = null;
        }
    }

    public static final class Text {
        public String value;

        public Text() {
            this.value = null;
        }

        /**
         * An empty string counts as no value, the same as null.
         */
        public final boolean hasValue() {
            return this.value != null && !this.value.isEmpty();
        }
    }

    @Override
    public final String getNetwork() {
        // The destroyed check must come first because destroy clears owner, and dereferencing it
        // afterwards would throw a NullPointerException.
        return (this.destroyed) ? null : this.owner.getProvider().getNetworkName();
    }


    /**
     * Ad network given information about mediated ads
     */
    public static final class ImageAsset implements NativeAd.Image {

        public String altText;
        public boolean scaled;
        public Integer height;
        public Integer width;
        public String url;

        private NativeAd.Image.Type type;

        /**
         * url is not set here and stays null until assigned, and width and height also start null.
         */
        public ImageAsset(NativeAd.Image.Type type) {
            this.height = null;
            this.width = null;
            this.scaled = false;
            this.altText = null;
            this.type = type;
        }

        @Override
        public final Integer getWidth() {
            return this.width;
        }

        @Override
        public final Integer getHeight() {
            return this.height;
        }

        @Override
        public final String getUrl() {
            return this.url;
        }

        @Override
        public final NativeAd.Image.Type getType() {
            return this.type;
        }

    }

    public interface DestroyListener {
        void onDestroy();
    }
}
