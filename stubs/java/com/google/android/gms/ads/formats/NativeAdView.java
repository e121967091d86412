// Stand-in for com.google.android.gms.ads.formats.NativeAdView of the outside SDK, written from its callers.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAd nativeAd;
    private View titleView;
    private View descriptionView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Only stored here, whereas the SDK registers the ad so that its impressions and clicks are
     * recorded.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setTitleView(View view) {
        this.titleView = view;
    }

    public void setDescriptionView(View view) {
        this.descriptionView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }
}
