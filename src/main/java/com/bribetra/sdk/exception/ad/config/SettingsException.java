/*
 * AdError built with no arguments; code and message are fixed lookups through NativeBridge.
 */
package com.bribetra.sdk.exception.ad.config;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

/**
 * Chargement refusé : trop de publicités natives demandées à la fois.
 */
public final class SettingsException extends AdError {

    public SettingsException() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
