/*
 * Checks that the host application's manifest declares the permissions and activities Vungle
 * needs. Problems are collected in a ManifestChecker labelled with the mediation ad's network
 * name. checkManifest runs every check first and then throws once if any check recorded a problem.
 */
package com.bribetra.sdk.mediation.vungle;

import android.content.Context;
import android.os.Build;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;

import java.util.HashMap;
import java.util.Map;

public final class VungleManifestChecker {

	private ManifestChecker checker = null;

	public VungleManifestChecker(MediationAd mediationAd, Context context) {
		this.checker = new ManifestChecker(mediationAd.getProvider().getNetworkName(), context);
	}

	public final void checkManifest() {
		checker.checkPermission(NativeBridge.spu(""));
		checker.checkPermission(NativeBridge.spu(""));
		//Entrée requise uniquement jusqu'à l'API 18
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			checker.checkPermission(NativeBridge.spu(""));
		}
		Map<String,String> activityAttributes = new HashMap<>();
		// Both activities below are checked against this same pair of expected attributes.
		activityAttributes.put(NativeBridge.spu(""), NativeBridge.spu(""));
		activityAttributes.put(NativeBridge.spu(""), NativeBridge.spu(""));
		checker.checkActivity(NativeBridge.spu(""), activityAttributes);
		checker.checkActivity(NativeBridge.spu(""), activityAttributes);

		// Called last so that every missing entry is gathered before one report is thrown.
		checker.throwIfProblems();
	}

}
