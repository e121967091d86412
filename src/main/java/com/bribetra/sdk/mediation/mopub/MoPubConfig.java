/*
 * Network configuration parsed entirely by the base AdNetworkConfig; this subclass only supplies
 * the network name it reports.
 */
package com.bribetra.sdk.mediation.mopub;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONObject;

/**
 * Configuration du réseau : les réglages communs à tous les réseaux.
 */
public final class MoPubConfig extends AdNetworkConfig {

    public MoPubConfig(JSONObject config) {
        super(config);
    }

    @Override
    protected final String getNetworkName() {
        return NativeBridge.decode("");
    }
}
