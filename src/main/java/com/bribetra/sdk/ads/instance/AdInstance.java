/*
 * Base for an ad placed in an Activity. The constructor schedules a native ad load through
 * NativeAdManager with this object as its listener, onAdsFetched keeps the first ad, and show
 * attaches the container to the Activity and renders the ad into it. Subclasses only decide where
 * the container goes, through createLayoutParams, which may read the x and y set by setPosition.
 * destroy detaches the container and releases the ad, after which show fails until another fetch
 * arrives. Events are forwarded to one optional AdEventListener.
 */
package com.bribetra.sdk.ads.instance;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.ads.NativeAdManager;
import com.bribetra.sdk.error.common.StateException;
import com.bribetra.sdk.model.ad.placement.AdFormat;
import com.bribetra.sdk.model.ad.placement.AdSlot;
import com.bribetra.sdk.util.ListenerNotifier;

import java.util.List;

/**
 * Une unité de publicité placée dans une Activity : une publicité native chargée à la création, affichée
 * dans une vue à la position demandée.
 */
public abstract class AdInstance implements BribeTraNativeEventListener {

    /**
     * Reçoit les événements d'une unité.
     */
    public interface AdEventListener {
        void onError(String error);

        void onAdLoaded();

        void onAdShown();

        void onAdClicked();
    }

    private final Activity activity;
    private final AdFormat adFormat;
    private final AdSlot adSlot;
    private AdEventListener listener = null;
    /**
     * Created once in the constructor and reused for every show; the rendered ad lives inside it.
     */
    protected final FrameLayout container;
    /**
     * Offsets that subclasses read when show builds the layout params.
     */
    protected int x = 0;
    protected int y = 0;
    private NativeAd ad = null;
    private boolean shown = false;
    private boolean muted = false;

    public AdInstance(final Activity activity, AdFormat adFormat, AdSlot adSlot) {
        this.activity = activity;
        this.adFormat = adFormat;
        this.adSlot = adSlot;
        this.container = new FrameLayout(activity);
        // chargée une fois l'unité enregistrée et écoutée
        ListenerNotifier.postDelayed(NativeBridge.spu(""), new Runnable() {
            @Override
            public void run() {
                // Requests a single ad and names this unit as the receiver of onAdsFetched or
                // onError.
                NativeAdManager.getInstance().load(activity, 1, false, AdInstance.this);
            }
        }, 0L);
    }

    /**
     * @return la place de la vue de l'unité dans l'Activity
     */
    protected abstract ViewGroup.LayoutParams createLayoutParams();

    public final Activity getActivity() {
        return this.activity;
    }

    public final AdFormat getAdFormat() {
        return this.adFormat;
    }

    public final AdSlot getAdSlot() {
        return this.adSlot;
    }

    /**
     * Vrai si l'unité est affichée dans cette Activity.
     */
    public final boolean isCompatibleWith(Activity activity) {
        // False before show, after destroy, and for any other Activity.
        return this.shown && this.activity == activity;
    }

    public final void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Affiche la publicité chargée.
     *
     * @throws StateException si aucune publicité n'est chargée
     */
    public final void show() throws StateException {
        // Showing is refused when no ad was fetched, or after destroy cleared it.
        if (this.ad == null) {
            throw new StateException();
        }
        // Layout params are built at this moment, so setPosition must come before show to take
        // effect.
        this.activity.addContentView(this.container, this.createLayoutParams());
        NativeAdManager.getInstance().showAd(this.container, this.ad);
        // shown is set only after NativeAdManager received the ad, so if showAd throws, shown
        // stays false.
        this.shown = true;
        if (this.listener != null) {
            this.listener.onAdShown();
        }
    }

    public final void destroy() {
        this.shown = false;
        // Removes the container from wherever show put it; a unit that was never shown has no
        // parent and skips this step.
        ViewGroup parent = (ViewGroup) this.container.getParent();
        if (parent != null) {
            parent.removeView(this.container);
        }
        if (this.ad != null) {
            NativeAdManager.getInstance().destroyAd(this.ad);
            // Cleared so that a second destroy does not release the same ad again, and so that
            // show refuses until a new fetch.
            this.ad = null;
        }
    }

    public final int getWidth() {
        // 0 until Android has laid out the container, and the same holds for getHeight.
        return this.container.getWidth();
    }

    public final int getHeight() {
        return this.container.getHeight();
    }

    public final String getAdUnitId() {
        return this.adFormat.id;
    }

    public final String getAdUnitName() {
        return this.adSlot.name;
    }

    public final int getPlacement() {
        return this.adSlot.placement;
    }

    public final int getAdType() {
        // Depends on the declaration order of the AdFormat constants.
        return this.adFormat.ordinal();
    }

    // BribeTraNativeEventListener

    @Override
    public final void onAdsFetched(List<NativeAd> ads) {
        // Only the first ad is kept, replacing any earlier one; an empty list would throw
        // IndexOutOfBoundsException.
        this.ad = ads.get(0);
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
    }

    @Override
    public final void onError(String message) {
        if (this.listener != null) {
            this.listener.onError(message);
        }
    }

    /**
     * Un clic sur la publicité.
     */
    @Override
    public final void onAdClicked(NativeAd ad) {
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
    }
}
