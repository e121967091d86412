/*
 * Common life cycle of one network ad: configure it from the entry's JSON settings, attach
 * listeners, load it, poll isReady, then destroy it. load reports through the MediationListener,
 * and getProvider ties the ad back to its network.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.MediationException;

import org.json.JSONObject;

/**
 * Une publicité d'un réseau, chargée pour une entrée du Waterfall.
 */
public interface MediationAd {

    AdNetworkProvider getProvider();

    /**
     * Listener du chargement.
     */
    void setMediationListener(MediationListener listener);

    void setAdEventListener(MediationAdEvent listener);

    /**
     * Lit les paramètres de l'entrée du Waterfall.
     */
    void configure(JSONObject settings) throws FormatException;

    boolean isSupported(int flag);

    AdNetworkSettings getSettings();

    void load() throws MediationException;

    boolean isReady();

    void destroy();
}
