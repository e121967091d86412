/*
 * Checks the manifest for this network: two permissions, then four activities. The first two
 * activities are checked with three-entry maps and the last two with one entry each. All checks
 * run on one ManifestChecker named after the provider network, and throwIfProblems runs once at
 * the end.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;

public final class TapjoyManifestChecker {

  private ManifestChecker checker = null;

  public TapjoyManifestChecker(MediationAd ad, Context context) {
    this.checker = new ManifestChecker(ad.getProvider().getNetworkName(), context);
  }

  public final void checkManifest() {
    this.checker.checkPermission(NativeBridge.decode(""));
    this.checker.checkPermission(NativeBridge.decode(""));

    HashMap<String, String> metadata = new HashMap<>();
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    this.checker.checkActivity(NativeBridge.decode(""), metadata);

    // A new map is made rather than clearing the old one, so the map handed to the earlier check
    // is left untouched.
    metadata = new HashMap<>();
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    this.checker.checkActivity(NativeBridge.decode(""), metadata);

    metadata = new HashMap<>();
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    this.checker.checkActivity(NativeBridge.decode(""), metadata);

    metadata = new HashMap<>();
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    this.checker.checkActivity(NativeBridge.decode(""), metadata);

    // Must stay last so that it covers every check above.
    this.checker.throwIfProblems();
  }

}
