/*
 * Reads the per-placement Presage settings from a JSON object, on top of AdNetworkSettings, and
 * keeps an optional placement identifier that stays null when its key is absent.
 */
package com.bribetra.sdk.mediation.manifest;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration par Placement pour le réseau Presage.
 */
public final class PresagePlacementConfig extends AdNetworkSettings {

  /**
   * L'identifiant de placement
   */
  public String placementId = null;

  public PresagePlacementConfig(JSONObject i_placement) throws FormatException {
    super(i_placement);

    try {
      // Checking for the key first means a missing key leaves placementId null instead of
      // throwing.
      if (i_placement.has(NativeBridge.spu(""))) {
        this.placementId = i_placement.getString(NativeBridge.spu(""));
      }
    } catch (JSONException e) {
      throw new FormatException(NativeBridge.spu(""), e);
    }
  }

  @Override
  protected String getNetworkName() {
    return NativeBridge.spu("");
  }
}
