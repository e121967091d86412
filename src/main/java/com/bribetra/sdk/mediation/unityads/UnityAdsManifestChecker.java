/*
 * Checks the manifest for this network: two permissions, then two activities checked through one
 * shared map, and finally throwIfProblems. The first activity check gets three entries; the second
 * gets those same three plus one more, because the map is reused and not recreated.
 */
package com.bribetra.sdk.mediation.unityads;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Vérifie l'intégration d'UnityAds dans le manifeste de l'application
 */
public final class UnityAdsManifestChecker {

    /**
     * Vérificateur du manifeste
     */
    private ManifestChecker checker;

    /**
     * @param adapter l'adapter ciblé
     * @param context le contexte de l'application
     */
    public UnityAdsManifestChecker(MediationAd adapter, Context context) {
        this.checker = new ManifestChecker(adapter.getProvider().getNetworkName(), context);
    }

    /**
     * Vérifie les permissions et les activités d'UnityAds
     */
    public final void checkManifest() {
        this.checker.checkPermission(NativeBridge.spu(""));
        this.checker.checkPermission(NativeBridge.spu(""));
        Map<String, String> activityMap = new HashMap<>();
        activityMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        activityMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        activityMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.checker.checkActivity(NativeBridge.spu(""), activityMap);
        // This put adds to the map already passed to the first check, so the second check sees
        // four entries, or three if the key repeats an earlier one.
        activityMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.checker.checkActivity(NativeBridge.spu(""), activityMap);
        // Called after all checks so that they are all covered.
        this.checker.throwIfProblems();
    }

}
