/*
 * Callback that hands over an ad together with its JSON content.
 */
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

/**
 * Reçoit le contenu d'une publicité maison une fois récupéré.
 */
public interface MediationAdEvent {

    void onAdLoaded(MediationAd ad, JSONObject content);
}
