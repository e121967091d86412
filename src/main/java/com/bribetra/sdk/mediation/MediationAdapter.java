/*
 * Adds to a mediation ad the Activity it shows from, a show call that may throw TextException, and
 * an integration check.
 */
package com.bribetra.sdk.mediation;

import android.app.Activity;

import com.bribetra.sdk.error.TextException;

/**
 * Publicité plein écran d'un réseau.
 */
public interface MediationAdapter extends MediationAd {

    void setActivity(Activity activity);

    void show() throws TextException;

    /**
     * Vérifie l'intégration du réseau dans l'application (manifeste).
     */
    void checkIntegration();
}
