/*
 * Calls onClose on the listener it receives, cast to NavigationListener; any other listener type
 * throws ClassCastException.
 */
package com.bribetra.sdk.webview;

import com.bribetra.sdk.util.callback.ListenerCallback;

/**
 * Demande de fermeture de la création, passée au NavigationListener.
 */
final class CloseTask implements ListenerCallback {
    CloseTask(AdWebViewController controller) {
    }

    @Override
    public void invoke(Object listener) {
        ((AdWebViewController.NavigationListener) listener).onClose();
    }
}
