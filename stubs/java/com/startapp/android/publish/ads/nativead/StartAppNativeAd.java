// Stand-in for com.startapp.android.publish.ads.nativead.StartAppNativeAd (outside SDK): a load receives one
// native ad on the main looper.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class StartAppNativeAd extends Ad {

    private final List<NativeAdDetails> ads = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /**
     * Ignores the preferences, which StartApp applies, and never reports onFailedToReceiveAd.
     */
    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.ads.add(new NativeAdDetails());
            listener.onReceiveAd(this);
        });
    }

    public List<NativeAdDetails> getNativeAds() {
        return this.ads;
    }
}
