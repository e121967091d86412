/*
 * Reads the StartApp app identifier from a network JSON block after the base config has parsed its
 * own fields. A missing or non-string key becomes a CauseException that keeps the JSONException as
 * its cause.
 */
package com.bribetra.sdk.mediation.startapp;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartAppConfig extends AdNetworkConfig {

  public String appId;

  public StartAppConfig(JSONObject json) throws CauseException {
    super(json);

    try {
      this.appId = json.getString(NativeBridge.decode(""));
    } catch (JSONException e) {
      throw new CauseException(NativeBridge.decode(""), e);
    }
  }

  @Override
  protected final String getNetworkName() {
    return NativeBridge.decode("");
  }
}
