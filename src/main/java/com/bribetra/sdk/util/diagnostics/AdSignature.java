package com.bribetra.sdk.util.diagnostics;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.util.MapUtil;
import com.bribetra.sdk.waterfall.AdFormat;

import java.util.Collections;
import java.util.Map;

public final class AdSignature {

    private AdFormat info = null;
    private MediationAd details = null;

    public AdSignature(AdFormat info, MediationAd details) {
        this.info = info;
        this.details = details;
    }

    public final String toSignature() {

        final StringBuilder builder = new StringBuilder();

        builder.append(
                        (new StringBuilder(NativeBridge.decode("")))
                                .append(this.info.name)
                                .append(NativeBridge.decode(""))
                                .append(this.details.getProvider().getNetworkName())
                                .append(NativeBridge.decode(""))
                                .toString()
                )
                .append(NativeBridge.decode(""));

        final AdNetworkSettings stg = this.details.getSettings();
        final Map<String, String> params;

        params = stg == null ? Collections.emptyMap() : stg.getExtraParams();

        builder.append(
                MapUtil.join(
                        params,
                        NativeBridge.decode(""),
                        NativeBridge.decode("")
                )
        );

        return builder.toString();
    }
}
