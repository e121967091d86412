/*
 * Banner form of a mediation ad. On top of the common load life cycle, it adds a click listener,
 * the banner's View and size, and a pause hook.
 */
package com.bribetra.sdk.mediation.banner;

import android.view.View;

import com.bribetra.sdk.error.MediationException;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.targeting.Dimensions;

/**
 * Bannière d'un réseau.
 */
public interface BannerAdAdapter extends MediationAd {

    void setAdapterListener(AdapterListener listener);

    /**
     * @return la taille de la vue de la bannière
     * @throws MediationException si le réseau n'a pas ce format
     */
    Dimensions getDimensions() throws MediationException;

    View getView();

    void onPause();
}
