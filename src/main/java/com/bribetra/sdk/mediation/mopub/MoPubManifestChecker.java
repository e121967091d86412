/*
 * Checks the host app's manifest for this network's setup. It checks one permission and four
 * activities, each activity with its own one-entry map of details, all on a single ManifestChecker
 * that is named after the ad's provider network. throwIfProblems is called only after every check
 * has run, so a single call covers them all.
 */
package com.bribetra.sdk.mediation.mopub;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;

public final class MoPubManifestChecker {

    ManifestChecker checker = null;

    public MoPubManifestChecker(MediationAd ad, Context context) {
        this.checker = new ManifestChecker(ad.getProvider().getNetworkName(), context);
    }


    public final void checkManifest() {
        this.checker.checkPermission(NativeBridge.decode(""));


        // Each activity check gets a fresh map, so entries from one check never carry into the
        // next.
        HashMap<String, String> cDetails1 = new HashMap<>();
        cDetails1.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.checker.checkActivity(NativeBridge.decode(""), cDetails1);

        HashMap<String, String> cDetails2 = new HashMap<>();
        cDetails2.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.checker.checkActivity(NativeBridge.decode(""), cDetails2);

        HashMap<String, String> cDetails3 = new HashMap<>();
        cDetails3.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.checker.checkActivity(NativeBridge.decode(""), cDetails3);

        HashMap<String, String> cDetails4 = new HashMap<>();
        cDetails4.put(NativeBridge.decode(""), NativeBridge.decode(""));
        this.checker.checkActivity(NativeBridge.decode(""), cDetails4);


        // This must stay the last call; checks added after it would not be covered by it.
        this.checker.throwIfProblems();
    }
}
