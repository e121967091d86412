/*
 * Reads a Vungle network configuration from the server's JSON object into public fields, after the
 * superclass has read its own part. The application id and the placement id array are required.
 * Orientation, mute and back-button settings keep their field defaults when their keys are absent.
 * Any JSON read failure becomes a CauseException, so a caller gets either a fully read
 * configuration or an exception.
 */
package com.bribetra.sdk.mediation.vungle;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.vungle.publisher.Orientation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration du réseau Vungle
 */
public final class VungleConfig extends AdNetworkConfig {

	/**
	 * Orientation des annonces, et sa valeur pour Vungle
	 */
	public enum AdOrientation {
		ANY(Orientation.ANY),
		PORTRAIT(Orientation.PORTRAIT),
		LANDSCAPE(Orientation.LANDSCAPE);

		/**
		 * Value handed to the Vungle library for this orientation.
		 */
		public final Orientation vungleOrientation;

		AdOrientation(Orientation vungleOrientation) {
			this.vungleOrientation = vungleOrientation;
		}
	}

	/**
	 * Identifiant de l'application Vungle
	 */
	public String appId = null;
	/**
	 * Placements à préparer à l'initialisation de Vungle
	 */
	public String[] placementIds = null;
	public AdOrientation orientation = AdOrientation.ANY;
	public boolean muted = false;
	public boolean backButtonImmediatelyEnabled = false;

	/**
	 * Constructeur
	 *
	 * @param configuration configuration du réseau envoyée par le serveur
	 */
	public VungleConfig(JSONObject configuration) throws CauseException {
		super(configuration);

		try {
			this.appId = configuration.getString(NativeBridge.spu(""));
			JSONArray ids = configuration.getJSONArray(NativeBridge.spu(""));
			// The Java array is sized from the JSON array first, so an empty JSON array yields an
			// empty, non-null array.
			this.placementIds = new String[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				this.placementIds[i] = ids.getString(i);
			}
			if (configuration.has(NativeBridge.spu(""))) {
				// valueOf needs the exact constant name, for example PORTRAIT; any other string
				// raises IllegalArgumentException rather than JSONException.
				this.orientation = AdOrientation.valueOf(configuration.getString(NativeBridge.spu("")));
			}
			if (configuration.has(NativeBridge.spu(""))) {
				this.muted = configuration.getBoolean(NativeBridge.spu(""));
			}
			if (configuration.has(NativeBridge.spu(""))) {
				this.backButtonImmediatelyEnabled = configuration.getBoolean(NativeBridge.spu(""));
			}
		} catch (JSONException e) {
			throw new CauseException(NativeBridge.spu(""), e);
		}
	}

	/**
	 * Nom du réseau publicitaire
	 */
	@Override
	protected final String getNetworkName() {
		return NativeBridge.spu("");
	}
}
