/*
 * AdError whose message embeds the interval passed in.
 */
package com.bribetra.sdk.exception.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

import java.util.Locale;

/**
 * Chargement refusé : l'intervalle minimal depuis le précédent n'est pas écoulé.
 */
public final class SettingsException extends AdError {

    public SettingsException(long interval) {
        // Locale.US keeps the number's formatting identical whatever the device locale.
        super(NativeBridge.lookup(""), String.format(Locale.US, NativeBridge.lookup(""), interval));
    }

}
