/*
 * Checks the app's manifest for the AerServ network: one permission and four activities, each
 * activity with one required attribute and value. All problems are reported together by the final
 * throwIfProblems.
 */
package com.bribetra.sdk.mediation.aerserv;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;

public final class AerServManifestChecker {

    public AerServManifestChecker(MediationAd adapter, Context context) {
        super();
        this.checker = new ManifestChecker(adapter.getProvider().getNetworkName(), context);
    }

    /**
     * Its null initializer runs before the constructor body, so the checker built by the
     * constructor is kept even though this field is declared below the constructor.
     */
    private ManifestChecker checker = null;

    public void checkManifest() {
        this.checker.checkPermission(NativeBridge.spu(""));
        // A fresh map per activity keeps each activity's required attribute separate from the
        // others.
        HashMap<String, String> activitiesToCheck1 = new HashMap<>();
        activitiesToCheck1.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.checker.checkActivity(NativeBridge.spu(""), activitiesToCheck1);
        HashMap<String, String> activitiesToCheck2 = new HashMap<>();
        activitiesToCheck2.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.checker.checkActivity(NativeBridge.spu(""), activitiesToCheck2);
        HashMap<String, String> activitiesToCheck3 = new HashMap<>();
        activitiesToCheck3.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.checker.checkActivity(NativeBridge.spu(""), activitiesToCheck3);
        HashMap<String, String> activitiesToCheck4 = new HashMap<>();
        activitiesToCheck4.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.checker.checkActivity(NativeBridge.spu(""), activitiesToCheck4);
        this.checker.throwIfProblems();
    }

}
