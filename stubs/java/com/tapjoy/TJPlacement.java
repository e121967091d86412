// Stand-in for com.tapjoy.TJPlacement (outside SDK): a request gets content, a show plays it to its end.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void setMediationName(String name) {
    }

    public void setAdapterVersion(String version) {
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        this.videoListener = listener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.contentReady = true;
            this.listener.onRequestSuccess(this);
            this.listener.onContentReady(this);
        });
    }

    /**
     * Reads the same flag as isContentReady; Tapjoy separates available from ready.
     */
    public boolean isContentAvailable() {
        return this.contentReady;
    }

    public boolean isContentReady() {
        return this.contentReady;
    }

    /**
     * Plays even with no content ready, unlike Tapjoy.
     */
    public void showContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.contentReady = false;
            this.listener.onContentShow(this);
            if (this.videoListener != null) {
                this.videoListener.onVideoStart(this);
                this.videoListener.onVideoComplete(this);
            }
            this.listener.onContentDismiss(this);
        });
    }
}
