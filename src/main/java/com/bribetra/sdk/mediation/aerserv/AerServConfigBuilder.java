/*
 * Turns one ad's AerServ settings into an AerServConfig for a given context, logging the format
 * and placement first.
 */
package com.bribetra.sdk.mediation.aerserv;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.waterfall.AdFormat;
import com.aerserv.sdk.AerServConfig;

/**
 * Builds the AerServ config of one ad from its placement settings; the ad is preloaded, the adapters wait
 * for its PRELOAD_READY event.
 */
public final class AerServConfigBuilder {

    private AerServAdConfig adConfig = null;
    private AdFormat format = null;

    public AerServConfigBuilder(AerServAdConfig adConfig, AdFormat format) {
        super();
        this.adConfig = adConfig;
        this.format = format;
    }

    public AerServConfig build(Context context) {
        Logger.debug(NativeBridge.spu(""), this.format, this.adConfig.placementId);

        AerServConfig aerServConfig = new AerServConfig(context, this.adConfig.placementId);
        // Preloading is always on, whatever the settings say.
        aerServConfig.setPreload(true);
        // Each optional setting is applied only when present, so a null leaves the config's
        // default untouched.
        if (this.adConfig.audioEnabled != null) {
            aerServConfig.setAudioEnabled(this.adConfig.audioEnabled);
        }
        if (this.adConfig.maxDuration != null) {
            aerServConfig.setMaxDuration(this.adConfig.maxDuration);
        }
        if (this.adConfig.closeEnabled != null) {
            aerServConfig.setCloseEnabled(this.adConfig.closeEnabled);
        }
        return aerServConfig;
    }
}
