package com.bribetra.sdk.mediation.adapter;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

public final class BannerTracker {

    private ManifestChecker tracker = null;

    // constructor
    public BannerTracker(MediationAd loader, Context context) {
        this.tracker = new ManifestChecker(loader.getProvider().getNetworkName(), context);
    }

    public final void reportEvents() {
        this.tracker.checkPermission(NativeBridge.spu(""));
        this.tracker.checkActivity(NativeBridge.spu(""), null);
        this.tracker.throwIfProblems();
    }
}
