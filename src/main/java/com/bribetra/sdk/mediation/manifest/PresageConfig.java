/*
 * Reads the Presage network settings from a JSON object, on top of what AdNetworkConfig parses,
 * and keeps the application identifier that PresageProvider passes to the Presage SDK when it
 * starts it.
 */
package com.bribetra.sdk.mediation.manifest;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration pour le réseau Presage.
 */
public final class PresageConfig extends AdNetworkConfig {

  /**
   * L'identifiant de l'application.
   */
  public String appId = null;

  /**
   * When the key is missing, a CauseException is thrown without being declared.
   */
  public PresageConfig(JSONObject i_nw) {
    super(i_nw);

    try {
      appId = i_nw.getString(NativeBridge.spu(""));
    } catch (JSONException e) {
      // rethrowUnchecked never returns, and the throw keyword here only satisfies the compiler's
      // flow analysis.
      throw PresageConfig.<RuntimeException>rethrowUnchecked(new CauseException(NativeBridge.spu(""), e));
    }
  }

  @Override
  protected String getNetworkName() {
    return NativeBridge.spu("");
  }

  /**
   * Relance une exception sans avoir à la déclarer.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable i_thrown) throws T {
    throw (T) i_thrown;
  }

}
