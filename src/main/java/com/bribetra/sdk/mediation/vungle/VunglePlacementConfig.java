package com.bribetra.sdk.mediation.vungle;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration d'un placement Vungle
 */
public final class VunglePlacementConfig extends AdNetworkSettings {

	/**
	 * Nom du réseau publicitaire
	 */
	@Override protected final String getNetworkName() {
		return NativeBridge.spu("");
	}

	/**
	 * Identifiant du placement Vungle
	 */
	public String placementId = null;

	/**
	 * Constructeur
	 *
	 * @param placementInformation données de configuration du placement
	 */
	public VunglePlacementConfig(JSONObject placementInformation) throws FormatException {
		super(placementInformation);

		try {
			this.placementId = placementInformation.getString(NativeBridge.spu(""));
		} catch (JSONException e) {
			throw new FormatException(
					NativeBridge.spu(""),
					e
			);
		}
	}

}
