/*
 * Builds an ad configuration from a JSON object: the static a(JSONObject) copies each key with its
 * value as text into a map and passes it to the private constructor. The constructor sets
 * defaults, then for each recognized key parses the text into the matching field; unknown keys are
 * ignored. One key holds a JSON array of cookie entries, which are parsed with b.a and written
 * into the WebView CookieManager while cookie acceptance is switched on for the write. The getters
 * expose the fields, two of them multiplied by 1000, plus the time the object was made.
 */
package com.facebook.ads.internal.g;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.loader.NativeBridge;

import com.facebook.ads.internal.server.AdPlacementType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ad configuration.
 */
public class e {
  private static final String TAG = e.class.getSimpleName();

  private static final AdPlacementType DEFAULT_PLACEMENT_TYPE = AdPlacementType.UNKNOWN;

  public int a;
  public int b_3;

  private AdPlacementType placementType;
  private int g;
  private int h;
  private int i;
  private int j;
  private int k;
  private int l;
  private int m;
  private boolean n;

  private List<b> cookies;

  private final long createdAtMillis; // In currentTimeMillis

  private e(Map<String, String> values) {
    // Defaults kept when the map lacks a key: -1 for a and b_3, 1 for g, 0 for h, i and k, 20 for
    // j (20000 from d()), 1000 for l, 10000 for m, false for n.
    a = -1;
    b_3 = -1;

    placementType = DEFAULT_PLACEMENT_TYPE;
    g = 1;
    h = 0;
    i = 0;
    j = 20;
    k = 0;
    l = 1000;
    m = 10000;
    n = false;
    cookies = null;

    createdAtMillis = System.currentTimeMillis();

    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = entry.getKey();
      // find the setting for the key: first by hash, then by equality
      int keyIndex;
      switch (key.hashCode()) {
        case -1899431321:
          keyIndex = key.equals(NativeBridge.spu("")) ? 11 : -1;
          break;
        case -1561601017:
          keyIndex = key.equals(NativeBridge.spu("")) ? 4 : -1;
          break;
        case -856794442:
          keyIndex = key.equals(NativeBridge.spu("")) ? 9 : -1;
          break;
        case -726276175:
          keyIndex = key.equals(NativeBridge.spu("")) ? 10 : -1;
          break;
        case -553208868:
          keyIndex = key.equals(NativeBridge.spu("")) ? 5 : -1;
          break;
        case 3575610:
          keyIndex = key.equals(NativeBridge.spu("")) ? 0 : -1;
          break;
        case 700812481:
          keyIndex = key.equals(NativeBridge.spu("")) ? 1 : -1;
          break;
        case 858630459:
          keyIndex = key.equals(NativeBridge.spu("")) ? 2 : -1;
          break;
        case 1085444827:
          keyIndex = key.equals(NativeBridge.spu("")) ? 3 : -1;
          break;
        case 1183549815:
          keyIndex = key.equals(NativeBridge.spu("")) ? 8 : -1;
          break;
        case 1503616961:
          keyIndex = key.equals(NativeBridge.spu("")) ? 7 : -1;
          break;
        case 2002133996:
          keyIndex = key.equals(NativeBridge.spu("")) ? 6 : -1;
          break;
        // Keys whose hash matches no case are ignored, as are keys that match a hash but not the
        // text.
        default:
          keyIndex = -1;
          break;
      }
      // Index 11 is the cookie key; 6 and 7 set the public a and b_3.
      switch (keyIndex) {
        case 0:
          placementType = AdPlacementType.fromString(entry.getValue());
          break;
        case 1:
          // Integer.parseInt throws NumberFormatException for non-numeric text, and the
          // constructor does not catch it, so such a value stops construction.
          g = Integer.parseInt(entry.getValue());
          break;
        case 2:
          h = Integer.parseInt(entry.getValue());
          break;
        case 3:
          i = Integer.parseInt(entry.getValue());
          break;
        case 4:
          j = Integer.parseInt(entry.getValue());
          break;
        case 8:
          k = Integer.parseInt(entry.getValue());
          break;
        case 9:
          l = Integer.parseInt(entry.getValue());
          break;
        case 10:
          m = Integer.parseInt(entry.getValue());
          break;
        case 5:
          // Boolean.valueOf gives true only for "true" in any case; other text, including "null",
          // gives false.
          n = Boolean.valueOf(entry.getValue());
          break;
        case 11:
          // b.a returns null for text that is not a JSON array; the loop then throws
          // NullPointerException, which the catch logs, and cookies stays null.
          cookies = b.a(entry.getValue());

          CookieManager cookieManager = null;
          boolean acceptCookies = false;
          try {
            cookieManager = CookieManager.getInstance();
            acceptCookies = cookieManager.acceptCookie();
            // Acceptance is forced on while writing; the finally restores the earlier setting even
            // when writing fails.
            cookieManager.setAcceptCookie(true);
            for (b cookie : cookies) {
              // Entries missing a url, name or value are not written.
              if (cookie.b()) {
                // The cookie text joins name, value, url and the formatted expiry with fixed
                // strings.
                String cookieString = cookie.b + NativeBridge.spu("") + cookie.c + NativeBridge.spu("") +
                                      cookie.a + NativeBridge.spu("") + cookie.a() + NativeBridge.spu("");
                cookieManager.setCookie(cookie.a, cookieString);
              }
            }
            // Below API 21 the cookies are also synced through CookieSyncManager; from Lollipop on
            // that step is skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
              CookieSyncManager.getInstance().startSync();
            }
          }
          catch (Exception e) {
            Log.w(TAG, NativeBridge.spu(""), e);
          }
          finally {
            // cookieManager is null only if getInstance threw, in which case no setting was
            // changed.
            if (cookieManager != null) {
              cookieManager.setAcceptCookie(acceptCookies);
            }
          }

          break;
        case 6:
          a = Integer.parseInt(entry.getValue());
          break;
        case 7:
          b_3 = Integer.parseInt(entry.getValue());
          break;
        default:
          break;
      }
    }
  }


  public static e a(JSONObject loadConfig) {
    // Null input gives a null config, not one holding the defaults.
    if (loadConfig == null) {
      return null;
    }

    Iterator<?> keys = loadConfig.keys();
    Map<String, String> values = new HashMap<>();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      // Values of any JSON type become text through String.valueOf, so numbers and booleans reach
      // the parsers as strings and JSONObject.NULL becomes "null".
      values.put(key, String.valueOf(loadConfig.opt(key)));
    }

    return new e(values);
  }

  public long a() {
    return this.createdAtMillis;
  }

  public AdPlacementType b() {
    return placementType;
  }

  public long c() {
    // The product is computed in int before widening to long, so i above 2,147,483 wraps around; i
    // = 30 gives 30000.
    return this.i * 1000;
  }

  public long d() {
    // Same int arithmetic; the default 20 gives 20000.
    return this.j * 1000;
  }

  public boolean e() {
    return this.n;
  }

  public int f() {
    return g;
  }

  public int g() {
    return h;
  }

  public int h() {
    return k;
  }

  public int i() {
    return l;
  }

  public int j() {
    return m;
  }
}
