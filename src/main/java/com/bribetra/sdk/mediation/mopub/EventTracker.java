package com.bribetra.sdk.mediation.mopub;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;

public final class EventTracker {

    ManifestChecker analytics = null;

    public EventTracker(MediationAd provider, Context context) {
        this.analytics = new ManifestChecker(provider.getProvider().getNetworkName(), context);
    }


    public final void sendEvents() {
        this.analytics.checkPermission(NativeBridge.decode(""));


        HashMap<String, String> cDetails1 = new HashMap<>();
        cDetails1.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.analytics.checkActivity(NativeBridge.decode(""), cDetails1);

        HashMap<String, String> cDetails2 = new HashMap<>();
        cDetails2.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.analytics.checkActivity(NativeBridge.decode(""), cDetails2);

        HashMap<String, String> cDetails3 = new HashMap<>();
        cDetails3.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.analytics.checkActivity(NativeBridge.decode(""), cDetails3);

        HashMap<String, String> cDetails4 = new HashMap<>();
        cDetails4.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.analytics.checkActivity(NativeBridge.decode(""), cDetails4);


        this.analytics.throwIfProblems();
    }
}
