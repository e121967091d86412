// Stand-in for com.startapp.android.publish.ads.nativead.NativeAdPreferences (outside SDK): a load's settings.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {

    public enum NativeAdBitmapSize {
        SIZE150X150
    }

    /**
     * Ignored, unlike StartApp, which loads this many ads.
     */
    public void setAdsNumber(int count) {
    }

    public void setAutoBitmapDownload(boolean download) {
    }

    public void setImageSize(NativeAdBitmapSize size) {
    }
}
