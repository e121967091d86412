/*
 * Checks that the app's manifest declares one permission and one activity for the house network,
 * labelled with the network's name. Any problems found are then reported through throwIfProblems.
 */
package com.bribetra.sdk.mediation.adapter;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

public final class HouseManifestChecker {

    private ManifestChecker checker = null;

    // constructor
    public HouseManifestChecker(MediationAd ad, Context context) {
        this.checker = new ManifestChecker(ad.getProvider().getNetworkName(), context);
    }

    public final void checkManifest() {
        this.checker.checkPermission(NativeBridge.spu(""));
        // null means the activity is checked with no required attributes.
        this.checker.checkActivity(NativeBridge.spu(""), null);
        this.checker.throwIfProblems();
    }
}
