package com.bribetra.sdk.mediation.banner;

import com.bribetra.sdk.mediation.MediationAd;

/**
 * Bannière d'un réseau.
 */
public interface BannerAdAdapter extends MediationAd {
}
