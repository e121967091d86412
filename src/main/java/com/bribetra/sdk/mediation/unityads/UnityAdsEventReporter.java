package com.bribetra.sdk.mediation.unityads;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Rapporteur d'évènements UnityAds
 */
public final class UnityAdsEventReporter {

    /**
     * Pisteur d'évènements
     */
    private ManifestChecker tracker;

    /**
     * @param adapter l'adapter ciblé
     * @param context le contexte de l'application
     */
    public UnityAdsEventReporter(MediationAd adapter, Context context) {
        this.tracker = new ManifestChecker(adapter.getProvider().getNetworkName(), context);
    }

    /**
     * Rapporte des évènements pour UnityAds
     */
    public final void sendEvents() {
        this.tracker.checkPermission(NativeBridge.spu(""));
        this.tracker.checkPermission(NativeBridge.spu(""));
        Map<String, String> actitivyMap = new HashMap<>();
        actitivyMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        actitivyMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        actitivyMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.tracker.checkActivity(NativeBridge.spu(""), actitivyMap);
        actitivyMap.put(NativeBridge.spu(""), NativeBridge.spu(""));
        this.tracker.checkActivity(NativeBridge.spu(""), actitivyMap);
        this.tracker.throwIfProblems();
    }

}
