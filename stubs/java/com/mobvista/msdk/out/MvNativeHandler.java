// Stand-in for com.mobvista.msdk.out.MvNativeHandler (outside SDK): a load brings one campaign on the main looper;
// a registered view reports its clicks as clicks on the campaign.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MvNativeHandler {

    private NativeListener.NativeAdListener listener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        return new HashMap<>();
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(
                () -> this.listener.onAdLoaded(Collections.singletonList(new Campaign()), 0));
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> this.listener.onAdClick(campaign));
    }

    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }

    public void release() {
    }
}
