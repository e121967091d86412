package com.bribetra.sdk.error;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.waterfall.AdFormat2;

public final class MediationException extends SdkException {

    public MediationException(MediationAd ad, AdFormat2 adFormat2) {
        super(String.format(NativeBridge.lookup(""), adFormat2.name, ad.getProvider().getNetworkName()));
    }

}
