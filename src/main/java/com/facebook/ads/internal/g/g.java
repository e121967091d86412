/*
 * Holds the settings of one ad request (placement id, size, request type, protocols, ad count,
 * test flag, extra data) and turns them into a flat string map of request parameters. The
 * constructor takes its base parameters from an i instance through i.b(), which builds a new map
 * on each call. It then derives the request type from the protocol and the placement type from
 * that request type, so both are fixed before f() runs. f() starts from a fresh copy of the base
 * parameters on every call and adds request-specific and time-dependent values on top, so a later
 * put replaces any base entry with the same key.
 */
package com.facebook.ads.internal.g;

import android.content.Context;

import app.loader.NativeBridge;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.internal.AdInternalUtils;
import com.facebook.ads.internal.k.ap;
import com.facebook.ads.internal.util.k;
import com.facebook.ads.internal.server.AdPlacementType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class g {
  private final Map<String, String> baseParams;
  private final k settings;
  protected c c_3;
  protected String a_4;
  protected AdPlacementType b;
  public Context d;
  public boolean f_3;
  private AdSize adSize;
  public com.facebook.ads.internal.protocol.c e_3;
  private com.facebook.ads.internal.protocol.b bidProtocol;
  private int adCount;
  private String extraData;

  public g(
      Context context,
      i baseParams,
      String placementId,
      AdSize adSize,
      com.facebook.ads.internal.protocol.c protocol,
      com.facebook.ads.internal.protocol.b bidProtocol,
      int count,
      boolean testMode,
      k settings,
      String extraData) {
    this.a_4 = placementId;
    this.adSize = adSize;
    this.e_3 = protocol;
    // The request type comes from the protocol; resolvePlacementType below replaces a null result
    // with a default.
    this.c_3 = c.a(protocol);
    this.bidProtocol = bidProtocol;
    this.adCount = count;
    this.f_3 = testMode;
    this.baseParams = baseParams.b();
    this.settings = settings;
    this.d = context;
    this.extraData = extraData;
    // Must run after c_3 is assigned above, because it reads c_3 to pick the placement type.
    resolvePlacementType();
    com.facebook.ads.internal.f.a.a(context);
  }

  private void putParam(Map<String, String> params, String key, String value) {
    params.put(key, value);
  }

  // Maps the request type to its placement type.
  private void resolvePlacementType() {
    // Switching on a null enum throws NullPointerException, so a missing request type falls back
    // to c.a first.
    if (c_3 == null) {
      c_3 = c.a;
    }

    switch (c_3) {
      case b:
        b = AdPlacementType.BANNER;
        break;
      case c:
        b = AdPlacementType.INTERSTITIAL;
        break;
      case d:
        b = AdPlacementType.NATIVE;
        break;
      case e:
        b = AdPlacementType.REWARDED_VIDEO;
        break;
      // c.a, the null fallback, has no case of its own and lands here as UNKNOWN.
      default:
        b = AdPlacementType.UNKNOWN;
    }
  }

  public String a() {
    return a_4;
  }

  public c b() {
    return c_3;
  }

  public AdSize c() {
    return adSize;
  }

  public int d() {
    return adCount;
  }

  public k e() {
    return settings;
  }

  public Map<String, String> f() {
    // Copies the base map so that repeated calls never add entries to the shared baseParams.
    Map<String, String> params = new HashMap(baseParams);
    putParam(params, NativeBridge.spu(""), f.b_3);
    putParam(
        params,
        NativeBridge.spu(""),
        f.c_3 ? NativeBridge.spu("") : NativeBridge.spu(""));
    putParam(params, NativeBridge.spu(""), String.valueOf(AdSettings.isChildDirected()));
    putParam(params, NativeBridge.spu(""), a_4);
    // An UNKNOWN placement adds no type entry; any other type is sent as its lowercased string
    // form.
    if (b != AdPlacementType.UNKNOWN) {
      putParam(
          params,
          NativeBridge.spu(""),
          b.toString().toLowerCase());
    }
    // Width and height are sent only when a size was given; a null size adds neither.
    if (adSize != null) {
      putParam(params, NativeBridge.spu(""), String.valueOf(adSize.getWidth()));
      putParam(params, NativeBridge.spu(""), String.valueOf(adSize.getHeight()));
    }
    // Unlike the entry above, this one is added even when the placement is UNKNOWN.
    putParam(params, NativeBridge.spu(""), com.facebook.ads.internal.adapters.e.a(b));
    if (e_3 != null) {
      putParam(params, NativeBridge.spu(""), String.valueOf(e_3.a()));
    }
    if (bidProtocol != null) {
      putParam(params, NativeBridge.spu(""), String.valueOf(bidProtocol.a()));
    }
    if (f_3) {
      putParam(params, NativeBridge.spu(""), NativeBridge.spu(""));
    }
    if (AdSettings.getTestAdType() != AdSettings.TestAdType.DEFAULT) {
      putParam(
          params,
          NativeBridge.spu(""),
          AdSettings.getTestAdType().getAdTypeString());
    }
    // A count of zero is left out entirely rather than sent as "0".
    if (adCount != 0) {
      putParam(params, NativeBridge.spu(""), String.valueOf(adCount));
    }
    putParam(params, NativeBridge.spu(""), com.facebook.ads.internal.k.c.a());
    putParam(params, NativeBridge.spu(""), String.valueOf(ap.b(d)));
    // The timestamp is taken at call time, so two calls to f() give different maps.
    putParam(
        params,
        NativeBridge.spu(""),
        com.facebook.ads.internal.k.h.a(System.currentTimeMillis()));
    // The settings value is added only when settings.c() is true.
    if (settings.c()) {
      putParam(params, NativeBridge.spu(""), settings.d());
    }
    if (extraData != null) {
      putParam(params, NativeBridge.spu(""), extraData);
    }
    // When this check holds, every call adds a new random UUID.
    if (AdInternalUtils.q(d)) {
      putParam(params, NativeBridge.spu(""), UUID.randomUUID().toString());
    }

    return params;
  }
}
