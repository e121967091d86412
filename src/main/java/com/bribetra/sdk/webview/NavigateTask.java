package com.bribetra.sdk.webview;

import android.net.Uri;

import com.bribetra.sdk.util.callback.ListenerCallback;

/**
 * Lien ouvert par la création, passé au NavigationListener.
 */
final class NavigateTask implements ListenerCallback {
    final AdWebViewController controller;
    final String dest;

    NavigateTask(AdWebViewController controller, String dest) {
        this.controller = controller;
        this.dest = dest;
    }

    @Override
    public void invoke(Object listener) {
        ((AdWebViewController.NavigationListener) listener).onNavigate(Uri.parse(this.dest));
    }
}
