/*
 * Builds an SDK error naming a banner format and the network name of a mediation ad's provider,
 * using a NativeBridge template.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.waterfall.BannerFormat;

public final class MediationException extends SdkException {

    public MediationException(MediationAd ad, BannerFormat bannerFormat) {
        // No Locale is passed, so the default locale applies. A null ad or bannerFormat throws
        // NullPointerException.
        super(String.format(NativeBridge.lookup(""), bannerFormat.name, ad.getProvider().getNetworkName()));
    }

}
