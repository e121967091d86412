/*
 * Four callbacks: a load with its banner id, an error, an impression and a click.
 */
package com.appnext.banners;

import com.appnext.core.AppnextError;

/**
 * What the app hears from its banner view.
 */
public interface BannerListener {

    void onAdLoaded(String bannerId);

    void onError(AppnextError error);

    void adImpression();

    void onAdClicked();
}
