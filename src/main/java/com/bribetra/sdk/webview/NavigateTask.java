/*
 * Keeps the link as a string, parses it with Uri.parse on each invoke, and passes it to onNavigate
 * of the listener, cast to NavigationListener.
 */
package com.bribetra.sdk.webview;

import android.net.Uri;

import com.bribetra.sdk.util.callback.ListenerCallback;

/**
 * Lien ouvert par la création, passé au NavigationListener.
 */
final class NavigateTask implements ListenerCallback {
    final String dest;

    NavigateTask(AdWebViewController controller, String dest) {
        this.dest = dest;
    }

    @Override
    public void invoke(Object listener) {
        ((AdWebViewController.NavigationListener) listener).onNavigate(Uri.parse(this.dest));
    }
}
