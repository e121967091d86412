/*
 * Single shared dispatcher for interstitial events. Each callback builds an InterstitialEvent and
 * hands it to ListenerNotifier twice, first for the application's listeners, then for the SDK's
 * own. Load failures and show failures both become the same ERROR event, which carries only the
 * error message. Listeners are registered by adding them to the two public collections directly.
 */
package com.bribetra.sdk.ad.request.interstitial;

import app.loader.NativeBridge;

import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.util.ListenerNotifier;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Transmet les événements des interstitiels aux listeners de l'application (userListeners) et du SDK
 * (internalListeners).
 */
public final class InterstitialCallbacks implements AdListener {

    private static InterstitialCallbacks instance = null;

    public final Collection<Object> userListeners = new ArrayList<>();
    public final Collection<Object> internalListeners = new ArrayList<>();

    public static InterstitialCallbacks getInstance() {
        if (InterstitialCallbacks.instance == null) {
            synchronized (InterstitialCallbacks.class) {
                if (InterstitialCallbacks.instance == null) {
                    InterstitialCallbacks.instance = new InterstitialCallbacks();
                }
            }
        }
        return InterstitialCallbacks.instance;
    }

    /**
     * For every event, user listeners are always notified before internal ones.
     */
    private void dispatch(InterstitialEvent event) {
        ListenerNotifier.dispatch(NativeBridge.spu(""), this.userListeners, event);
        ListenerNotifier.dispatch(NativeBridge.spu(""), this.internalListeners, event);
    }

    /**
     * Un interstitiel est prêt.
     */
    @Override
    public void notifyFetched(boolean isLazy) {
        // Every successful fetch, lazy or not, sends the same LOADED event.
        this.dispatch(new InterstitialEvent(InterstitialEvent.LOADED, null));
    }

    @Override
    public void onFetchFailed(boolean isLazy, AdError error) {
        this.onLoadError(error);
    }

    @Override
    public boolean isAvailable() {
        // Availability depends only on user listeners, so internal listeners alone leave this
        // false. The collection itself is locked while it is read.
        synchronized (this.userListeners) {
            return !this.userListeners.isEmpty();
        }
    }

    @Override
    public void onShowFailed(boolean isForegrounded, AdError error) {
        // A show failure reaches listeners as the same ERROR event as a load failure.
        this.onLoadError(error);
    }

    public void onLoadError(AdError error) {
        // error must not be null, since its message is read here.
        this.dispatch(new InterstitialEvent(InterstitialEvent.ERROR, error.message));
    }

    public void notifyClosed() {
        this.dispatch(new InterstitialEvent(InterstitialEvent.CLOSED, null));
    }

    static final class ShownEvent extends InterstitialEvent {

        ShownEvent(InterstitialCallbacks callbacks)
        {
            super(InterstitialEvent.SHOWN, null);
        }
    }

    static final class ClickedEvent extends InterstitialEvent {

        ClickedEvent(InterstitialCallbacks callbacks)
        {
            super(InterstitialEvent.CLICKED, null);
        }
    }
}
