// Stand-in for com.google.android.gms.ads.formats.NativeContentAdView of the outside SDK, written from its callers.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    private View coverView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    /**
     * Only stored here, whereas the SDK makes asset views clickable.
     */
    public void setCoverView(View view) {
        this.coverView = view;
    }
}
