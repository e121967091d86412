// Stand-in for com.mobvista.msdk.out.MVInterstitialHandler (outside SDK): a preload succeeds, a show is seen and
// closed; callbacks come on the main looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MVInterstitialHandler {

    private InterstitialListener listener;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> this.listener.onInterstitialLoadSuccess());
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.listener.onInterstitialShowSuccess();
            this.listener.onInterstitialClosed();
        });
    }
}
