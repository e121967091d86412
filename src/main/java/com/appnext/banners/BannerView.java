/*
 * The two constructors match the ones Android calls: the one-argument form for views built in
 * code, and the AttributeSet form for views inflated from XML. Every other method overrides its
 * BaseBannerView counterpart and only calls super, so the behavior lives there.
 */
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;

import com.appnext.core.callbacks.OnECPMLoaded;

/**
 * The banner view an app places, in code or in a layout: {@link BaseBannerView} with its calls open to the app.
 */
public class BannerView extends BaseBannerView {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPlacementId(String placementId) {
        super.setPlacementId(placementId);
    }

    @Override
    public void setBannerSize(BannerSize bannerSize) {
        super.setBannerSize(bannerSize);
    }

    @Override
    public void setBannerListener(BannerListener bannerListener) {
        super.setBannerListener(bannerListener);
    }

    @Override
    public void loadAd(BannerAdRequest bannerAdRequest) {
        super.loadAd(bannerAdRequest);
    }

    @Override
    public void getECPM(BannerAdRequest bannerAdRequest, OnECPMLoaded onECPMLoaded) {
        super.getECPM(bannerAdRequest, onECPMLoaded);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
