// Stand-in for the ad network SDK view com.aerserv.sdk.AerServBanner: only the members the project calls.
package com.aerserv.sdk;

import android.content.Context;
import android.view.View;

public final class AerServBanner extends View {

    private AerServConfig config;

    public AerServBanner(Context context) {
        super(context);
    }

    /**
     * Loads at once here with no network request, whereas the SDK fetches an ad.
     */
    public void configure(AerServConfig aerServConfig) {
        this.config = aerServConfig;
        aerServConfig.load();
    }

    public void show() {
        this.config.send(AerServEvent.AD_IMPRESSION);
    }

    public void kill() {
        if (this.config != null) {
            this.config.kill();
        }
    }
}
