package com.bribetra.sdk.mediation.nativead2;

import com.bribetra.sdk.mediation.MediationAd;

/**
 * Publicités natives d'un réseau.
 */
public interface MediationAdapter extends MediationAd {
}
