// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAdView of the outside SDK, written from its callers.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    private View iconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    /**
     * Only stored here, whereas the SDK makes asset views clickable.
     */
    public void setIconView(View view) {
        this.iconView = view;
    }
}
