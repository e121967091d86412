package com.bribetra.sdk.mediation.vungle;

import android.content.Context;
import android.os.Build;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;
import java.util.Map;

public final class VungleRequestTracker {

	private ManifestChecker tracker = null;

	public VungleRequestTracker(MediationAd mediationAd, Context context) {
		this.tracker = new ManifestChecker(mediationAd.getProvider().getNetworkName(), context);
	}

	public final void reportRequest() {
		tracker.checkPermission(NativeBridge.spu(""));
		tracker.checkPermission(NativeBridge.spu(""));
		//Entrée requise uniquement jusqu'à l'API 18
		if (Build.VERSION.SDK_INT <= 18) {
			tracker.checkPermission(NativeBridge.spu(""));
		}
		Map<String,String> csts = new HashMap<>();
		csts.put(NativeBridge.spu(""), NativeBridge.spu(""));
		csts.put(NativeBridge.spu(""), NativeBridge.spu(""));
		tracker.checkActivity(NativeBridge.spu(""), csts);
		tracker.checkActivity(NativeBridge.spu(""), csts);

		tracker.throwIfProblems();
	}

}
