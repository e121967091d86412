/*
 * Immutable price of one ad, made of its eCPM, price per result and banner, as handed to
 * OnECPMLoaded.ecpm.
 */
package com.appnext.core;

/**
 * The price of the ad the server would show: its eCPM, its price per result and its banner.
 */
public class ECPM {

    private final double ecpm;
    private final double ppr;
    private final String banner;

    public ECPM(double ecpm, double ppr, String banner) {
        this.ecpm = ecpm;
        this.ppr = ppr;
        this.banner = banner;
    }

    public double getEcpm() {
        return ecpm;
    }

    public double getPpr() {
        return ppr;
    }

    public String getBanner() {
        return banner;
    }
}
