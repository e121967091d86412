/*
 * Adds nothing to BannerAd except a constructor that passes both arguments up.
 */
package com.appnext.banners;

import android.content.Context;

public class LargeBannerAd extends BannerAd {

    public LargeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
