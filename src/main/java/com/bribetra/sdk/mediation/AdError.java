/*
 * Exception carrying an error category and the provider of the ad that failed. The provider is
 * taken from the ad when one is given and is left null otherwise.
 */
package com.bribetra.sdk.mediation;

import app.loader.NativeBridge;

/**
 * Erreur d'un réseau pendant le chargement ou l'affichage d'une publicité.
 */
public class AdError extends Exception {

    /**
     * Nature de l'erreur.
     */
    public enum AdErrorType {
        NETWORK(NativeBridge.spu("")),
        NO_FILL(NativeBridge.spu("")),
        INTEGRATION(NativeBridge.spu("")),
        UNKNOWN(NativeBridge.spu(""));

        /**
         * Text tied to each category, fixed per constant.
         */
        public final String label;

        AdErrorType(String label) {
            this.label = label;
        }
    }

    public final AdErrorType type;
    /**
     * Le réseau en erreur, s'il est connu.
     */
    public final AdNetworkProvider source;

    public AdError(MediationAd ad, AdErrorType type) {
        // The String cast selects the message constructor, because a bare null would match both it
        // and the Throwable constructor.
        this(ad, type, (String) null);
    }

    public AdError(MediationAd ad, AdErrorType type, String message) {
        super(message);
        this.type = type;
        this.source = ad == null ? null : ad.getProvider();
    }

    public AdError(MediationAd ad, AdErrorType type, Throwable cause) {
        super(cause);
        this.type = type;
        this.source = ad == null ? null : ad.getProvider();
    }
}
