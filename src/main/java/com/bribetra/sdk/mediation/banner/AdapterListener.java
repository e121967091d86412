/*
 * Click callback for banners, passing the adapter together with a boolean flag.
 */
package com.bribetra.sdk.mediation.banner;

/**
 * Reçoit les clics d'une bannière.
 */
public interface AdapterListener {

    void onAdClicked(BannerAdAdapter adapter, boolean cacheable);
}
