/*
 * Keeps the link as a string, parses it with Uri.parse on each invoke, and passes it to
 * onOpenExternal of the listener, cast to NavigationListener.
 */
package com.bribetra.sdk.webview;

import android.net.Uri;

import com.bribetra.sdk.util.callback.ListenerCallback;

/**
 * Lien à ouvrir hors de la WebView, passé au NavigationListener.
 */
final class OpenExternalTask implements ListenerCallback {
    final String dest;

    OpenExternalTask(AdWebViewController controller, String dest) {
        this.dest = dest;
    }

    @Override
    public void invoke(Object listener) {
        ((AdWebViewController.NavigationListener) listener).onOpenExternal(Uri.parse(this.dest));
    }
}
