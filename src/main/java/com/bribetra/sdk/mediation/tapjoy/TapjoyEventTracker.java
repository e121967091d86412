package com.bribetra.sdk.mediation.tapjoy;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;

public final class TapjoyEventTracker {

  private ManifestChecker eventTracker = null;

  public TapjoyEventTracker(MediationAd ad, Context context) {
    this.eventTracker = new ManifestChecker(ad.getProvider().getNetworkName(), context);
  }

  public final void trackEvents() {
    this.eventTracker.checkPermission(NativeBridge.decode(""));
    this.eventTracker.checkPermission(NativeBridge.decode(""));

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
    this.eventTracker.checkActivity(NativeBridge.decode(""), metadata);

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
    this.eventTracker.checkActivity(NativeBridge.decode(""), metadata);

    metadata = new HashMap<>();
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    this.eventTracker.checkActivity(NativeBridge.decode(""), metadata);

    metadata = new HashMap<>();
    metadata.put(
        NativeBridge.decode(""),
        NativeBridge.decode("")
    );
    this.eventTracker.checkActivity(NativeBridge.decode(""), metadata);

    this.eventTracker.throwIfProblems();
  }

}
