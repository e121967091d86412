/*
 * Turns AdListener load callbacks into calls on an EventAction that receives the app's
 * BribeTraNativeEventListener. notifyFetched leads to onLoaded. Fetch failures and show failures
 * both lead to onLoadFailed with the error. Delivery goes through ListenerNotifier.dispatch.
 * ErrorNotifier and AdsReadyNotifier instead call the listener directly, and skip delivery when
 * the dispatcher's listener field is null.
 */
package com.bribetra.sdk.nativead.loader;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.callback.ListenerCallback;

import java.util.ArrayList;
import java.util.List;

public final class NativeEventDispatcher implements AdListener {

    EventAction callback;
    /**
     * Setting this to null makes isAvailable false, and both notifier classes then drop their
     * deliveries.
     */
    public BribeTraNativeEventListener listener = null;

    public NativeEventDispatcher(BribeTraNativeEventListener listener, EventAction callback) {
        this.listener = listener;
        this.callback = callback;
    }

    // AdListener methods.

    @Override
    public final void notifyFetched(boolean cacheEnabled) {
        // cacheEnabled is not used. The EventAction is the dispatched object, and the listener
        // field is read only when invoke runs, not when dispatch is called.
        ListenerNotifier.dispatch(NativeBridge.decode(""), this.callback, new ListenerCallback() {

            @Override
            public final void invoke(Object callback) {
                ((EventAction) callback).onLoaded(NativeEventDispatcher.this.listener);
            }

        });
    }

    @Override
    public final void onFetchFailed(boolean generatedByUser, AdError error) {
        // A fetch failure is passed on as a show failure; neither generatedByUser flag affects the
        // outcome.
        this.onShowFailed(false, error);
    }

    @Override
    public final boolean isAvailable() {
        return this.listener != null;
    }

    @Override
    public final void onShowFailed(boolean generatedByUser, final AdError error) {
        // Here the listener itself is dispatched, and invoke casts it before handing it to the
        // EventAction.
        ListenerNotifier.dispatch(this.listener, new ListenerCallback() {

            @Override
            public final void invoke(Object listener) {
                NativeEventDispatcher.this.callback.onLoadFailed((BribeTraNativeEventListener) listener, error);
            }

        });
    }

    public interface EventAction {
        void onLoaded(BribeTraNativeEventListener callback);
        void onLoadFailed(BribeTraNativeEventListener listener, AdError error);
    }

    /**
     * Remet l'erreur à l'écouteur, s'il écoute encore.
     */
    public static final class ErrorNotifier implements ListenerCallback {

        private final NativeEventDispatcher dispatcher;
        private final AdError error;

        public ErrorNotifier(NativeEventDispatcher dispatcher, AdError error) {
            this.dispatcher = dispatcher;
            this.error = error;
        }

        @Override
        public final void invoke(Object listener) {
            // Availability is checked at invoke time, but the error goes to the listener passed to
            // invoke, not to the dispatcher's field.
            if (this.dispatcher.isAvailable()) {
                ((BribeTraNativeEventListener) listener).onError(this.error.message);
            }
        }
    }

    /**
     * Remet les publicités prêtes à l'écouteur, s'il écoute encore.
     */
    public static final class AdsReadyNotifier implements ListenerCallback {

        private final NativeEventDispatcher dispatcher;
        private final List<NativeAd> ads;

        public AdsReadyNotifier(NativeEventDispatcher dispatcher, List<NativeAdWrapper> ads) {
            this.dispatcher = dispatcher;
            // Copies the wrappers into a new list, so later changes to the caller's list do not
            // reach the listener.
            this.ads = new ArrayList<NativeAd>(ads);
        }

        @Override
        public final void invoke(Object listener) {
            if (this.dispatcher.isAvailable()) {
                ((BribeTraNativeEventListener) listener).onAdsFetched(this.ads);
            }
        }
    }

}
