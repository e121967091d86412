/*
 * Parses a Tapjoy network JSON block. The base config reads the shared fields, then the SDK key
 * string is required here. A missing or non-string key is rethrown as a CauseException wrapping
 * the JSONException.
 */
package com.bribetra.sdk.mediation.tapjoy;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class TapjoyConfig extends AdNetworkConfig {

  public String sdkKey = null;

  public TapjoyConfig(JSONObject networkConfig) throws CauseException {
    super(networkConfig);

    try {
      this.sdkKey = networkConfig.getString(NativeBridge.decode(""));
    } catch (JSONException e) {
      throw new CauseException(NativeBridge.decode(""), e);
    }
  }

  @Override
  protected final String getNetworkName() {
    return NativeBridge.decode("");
  }
}
