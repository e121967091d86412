/*
 * Builds one text signature for a mediated ad by joining its format name, its provider's network
 * name and its network settings' extra parameters, with strings from NativeBridge.decode between
 * them. The object only keeps the format and ad given to the constructor, and toSignature reads
 * both fresh on each call.
 */
package com.bribetra.sdk.util.diagnostics;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.util.MapUtil;
import com.bribetra.sdk.waterfall.AdFormat;

import java.util.Collections;
import java.util.Map;

public final class AdSignature {

    private AdFormat format = null;
    private MediationAd ad = null;

    public AdSignature(AdFormat format, MediationAd ad) {
        this.format = format;
        this.ad = ad;
    }

    public final String toSignature() {

        final StringBuilder builder = new StringBuilder();

        builder.append(
                        (new StringBuilder(NativeBridge.decode("")))
                                .append(this.format.name)
                                .append(NativeBridge.decode(""))
                                .append(this.ad.getProvider().getNetworkName())
                                .append(NativeBridge.decode(""))
                                .toString()
                )
                .append(NativeBridge.decode(""));

        final AdNetworkSettings settings = this.ad.getSettings();
        final Map<String, String> params;

        // A null settings object is treated as having no extra parameters, so the signature still
        // gets a parameter section instead of failing with a NullPointerException.
        params = settings == null ? Collections.emptyMap() : settings.getExtraParams();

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
