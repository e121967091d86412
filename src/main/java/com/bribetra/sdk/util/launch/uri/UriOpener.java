/*
 * Opens ad URIs in external activities, gated by a LaunchPolicy and by whether the user has
 * touched. An open proceeds only when the policy is enabled and idle. If no touch has been
 * recorded, the URI and the time elapsed since the tracker started are queued as a pending event,
 * and with autoClose set the open is dropped. The policy is told a launch started and finished
 * around each attempted start, even when startActivity throws.
 */
package com.bribetra.sdk.util.launch.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.loader.NativeBridge;

import com.bribetra.sdk.core.tracking.touch.TouchTracker;
import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.launch.LaunchPolicy;

public final class UriOpener {

    private Context context = null;
    private AdapterConfig adapterConfig = null;
    private LaunchPolicy policy = null;
    private TouchTracker tracker = null;

    public UriOpener(Context context, AdapterConfig adapterConfig, LaunchPolicy launchPolicy, TouchTracker touchTracker) {
        this.context = context;
        this.adapterConfig = adapterConfig;
        this.policy = launchPolicy;
        this.tracker = touchTracker;
    }

    private boolean canOpen() {
        return this.policy.isEnabled() && this.policy.isIdle();
    }

    private boolean shouldOpen(Uri uri) {
        boolean result = true;

        // Without a recorded touch, the open is treated as unprompted and logged. After a touch it
        // proceeds and nothing is queued.
        if (this.tracker.hasNotTouched()) {
            TouchTracker touchTracker = this.tracker;
            String url = uri.toString();
            if (touchTracker.hasNotTouched()) {
                TouchTracker.PendingEvent touch = new TouchTracker.PendingEvent();
                touch.label = url;
                // Milliseconds since the tracker started. For example, startTime 1000 and a
                // current time of 3500 give 2500.
                touch.value = System.currentTimeMillis() - touchTracker.startTime;
                // The add runs under the list's own lock, so it is serialized with any other code
                // that synchronizes on pending.
                synchronized (touchTracker.pending) {
                    touchTracker.pending.add(touch);
                }
                touchTracker.schedule();
            }
            if (this.adapterConfig.autoClose) {
                result = false;
            }
        }

        return result;
    }

    public final void open(Uri uri) {
        if (this.canOpen() && this.shouldOpen(uri)) {
            this.policy.onLaunchStarted();
            Intent intent = new Intent(NativeBridge.spu(""), uri);
            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                Logger.error(NativeBridge.spu(""), e);
            }
            // Runs after the try, so onLaunchFinished follows every onLaunchStarted even when the
            // start fails.
            this.policy.onLaunchFinished();
        }
    }

    public final void openWithType(Uri uri) {
        if (this.canOpen() && this.shouldOpen(uri)) {
            this.policy.onLaunchStarted();
            Intent intent = new Intent(NativeBridge.spu(""), uri);
            // Unlike open, this variant sets an explicit MIME type alongside the same URI.
            intent.setDataAndType(uri, NativeBridge.spu(""));
            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                Logger.error(NativeBridge.spu(""), e);
            }
            this.policy.onLaunchFinished();
        }
    }
}
