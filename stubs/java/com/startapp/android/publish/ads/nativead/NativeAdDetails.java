// Stand-in for com.startapp.android.publish.ads.nativead.NativeAdDetails (outside SDK): one native ad with no
// content; impressions and clicks sent to it are dropped.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public class NativeAdDetails {

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getSecondaryImageUrl() {
        return null;
    }

    public float getRating() {
        return 0f;
    }

    public void sendImpression(Context context) {
    }

    public void sendClick(Context context) {
    }
}
