package com.bribetra.sdk.nativead.loader;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.core.error.AdError;
import com.bribetra.sdk.ad.request.AdListener;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.callback.ListenerCallback;

public final class NativeEventDispatcher implements AdListener {

    EventAction callback;
    public BribeTraNativeEventListener listener = null;

    public NativeEventDispatcher(BribeTraNativeEventListener listener, EventAction callback) {
        this.listener = listener;
        this.callback = callback;
    }

    // AdListener methods.

    @Override
    public final void notifyLoaded(boolean cacheEnabled) {
        ListenerNotifier.dispatch(NativeBridge.decode(""), this.callback, new ListenerCallback() {

            @Override
            public final void call(Object callback) {
                ((EventAction) callback).onLoaded(NativeEventDispatcher.this.listener);
            }

        });
    }

    @Override
    public final void notifyClicked(boolean generatedByUser, AdError error) {
        this.dispatchClick(false, error);
    }

    @Override
    public final boolean hasListener() {
        return this.listener != null;
    }

    @Override
    public final void dispatchClick(boolean generatedByUser, final AdError error) {
        StringBuilder logMsg = new StringBuilder(NativeBridge.decode(""));
        logMsg.append(error.code);

        ListenerNotifier.dispatch(this.listener, new ListenerCallback() {

            @Override
            public final void call(Object listener) {
                NativeEventDispatcher.this.callback.onClicked((BribeTraNativeEventListener) listener, error);
            }

        });
    }

    public interface EventAction {
        void onLoaded(BribeTraNativeEventListener callback);
        void onClicked(BribeTraNativeEventListener listener, AdError error);
    }

}
