// Stand-in for the ad network SDK class com.aerserv.sdk.AerServInterstitial: only the members the project
// calls. It loads when built and, shown, plays to its end.
package com.aerserv.sdk;

public final class AerServInterstitial {

    private final AerServConfig config;

    public AerServInterstitial(AerServConfig config) {
        this.config = config;
        config.load();
    }

    /**
     * Here show reports the impression, the reward and the dismissal at once, whereas the SDK
     * waits for the viewer.
     */
    public void show() {
        this.config.send(AerServEvent.AD_IMPRESSION);
        this.config.send(AerServEvent.VC_REWARDED);
        this.config.send(AerServEvent.AD_DISMISSED);
    }

    public void kill() {
        this.config.kill();
    }
}
