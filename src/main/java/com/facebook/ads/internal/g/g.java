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
  private final Map<String, String> j;
  private final k k;
  protected c c_3;
  protected String a_4;
  protected AdPlacementType b;
  public Context d;
  public boolean f_3;
  private AdSize i;
  public com.facebook.ads.internal.protocol.c e_3;
  private com.facebook.ads.internal.protocol.b g_3;
  private int h_3;
  private String l;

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
    this.i = adSize;
    this.e_3 = protocol;
    this.c_3 = c.a(protocol);
    this.g_3 = bidProtocol;
    this.h_3 = count;
    this.f_3 = testMode;
    this.j = baseParams.b();
    this.k = settings;
    this.d = context;
    this.l = extraData;
    g();
    com.facebook.ads.internal.f.a.a(context);
  }

  private void a(Map<String, String> params, String key, String value) {
    params.put(key, value);
  }

  // Maps the request type to its placement type.
  private void g() {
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
    return i;
  }

  public int d() {
    return h_3;
  }

  public k e() {
    return k;
  }

  public Map<String, String> f() {
    Map<String, String> params = new HashMap(j);
    a(params, NativeBridge.spu(""), f.b_3);
    a(
        params,
        NativeBridge.spu(""),
        f.c_3 ? NativeBridge.spu("") : NativeBridge.spu(""));
    a(params, NativeBridge.spu(""), String.valueOf(AdSettings.isChildDirected()));
    a(params, NativeBridge.spu(""), a_4);
    if (b != AdPlacementType.UNKNOWN) {
      a(
          params,
          NativeBridge.spu(""),
          b.toString().toLowerCase());
    }
    if (i != null) {
      a(params, NativeBridge.spu(""), String.valueOf(i.getWidth()));
      a(params, NativeBridge.spu(""), String.valueOf(i.getHeight()));
    }
    a(params, NativeBridge.spu(""), com.facebook.ads.internal.adapters.e.a(b));
    if (e_3 != null) {
      a(params, NativeBridge.spu(""), String.valueOf(e_3.a()));
    }
    if (g_3 != null) {
      a(params, NativeBridge.spu(""), String.valueOf(g_3.a()));
    }
    if (f_3) {
      a(params, NativeBridge.spu(""), NativeBridge.spu(""));
    }
    if (AdSettings.getTestAdType() != AdSettings.TestAdType.DEFAULT) {
      a(
          params,
          NativeBridge.spu(""),
          AdSettings.getTestAdType().getAdTypeString());
    }
    if (h_3 != 0) {
      a(params, NativeBridge.spu(""), String.valueOf(h_3));
    }
    a(params, NativeBridge.spu(""), com.facebook.ads.internal.k.c.a());
    a(params, NativeBridge.spu(""), String.valueOf(ap.b(d)));
    a(
        params,
        NativeBridge.spu(""),
        com.facebook.ads.internal.k.h.a(System.currentTimeMillis()));
    if (k.c()) {
      a(params, NativeBridge.spu(""), k.d());
    }
    if (l != null) {
      a(params, NativeBridge.spu(""), l);
    }
    if (AdInternalUtils.q(d)) {
      a(params, NativeBridge.spu(""), UUID.randomUUID().toString());
    }

    return params;
  }
}
