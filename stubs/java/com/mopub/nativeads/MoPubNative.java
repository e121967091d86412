// Stand-in for the outside SDK's native ad request of com.mopub.nativeads (the project's code shows none of it):
// a request brings one ad on the main looper.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(StaticNativeAd ad);

        void onNativeFail(MoPubErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the keywords and never fails; MoPub reports onNativeFail when no ad comes.
     */
    public void makeRequest(String keywords) {
        new Handler(Looper.getMainLooper()).post(() -> this.listener.onNativeLoad(new StaticNativeAd()));
    }
}
