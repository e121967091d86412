/*
 * Implements MediationAd with a load, configure and destroy that do nothing, null settings and no
 * supported flag. Tests set ready and provider directly and read listener to see what the code
 * under test registered.
 */
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

/**
 * A network ad for the tests: it is ready once the test says so.
 */
public class TestAd implements MediationAd {

    /**
     * False until a test sets it, as the iterator test does for the entry it expects to be
     * returned.
     */
    public boolean ready = false;
    /**
     * Holds whatever listener the code under test passed through setMediationListener.
     */
    public MediationListener listener;
    public AdNetworkProvider provider;

    public AdNetworkProvider getProvider() { return this.provider; }
    public void setMediationListener(MediationListener listener) { this.listener = listener; }
    public void setAdEventListener(MediationAdEvent listener) { }
    public void configure(JSONObject settings) { }
    /**
     * No feature flag is supported.
     */
    public boolean isSupported(int flag) { return false; }
    public AdNetworkSettings getSettings() { return null; }
    public void load() { }
    public boolean isReady() { return this.ready; }
    public void destroy() { }
}
