/*
 * Record of url a, name b, value c and optional expiry d, built directly or from a JSON object
 * whose expiry is multiplied by 1000 into milliseconds. The static a(String) turns JSON array text
 * into a list of these, and a() formats the expiry, which e uses when it writes entries to
 * CookieManager.
 */
package com.facebook.ads.internal.g;

import app.loader.NativeBridge;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
  public String a;

  public String b;
  public String c;
  public Date d;
  public boolean e;

  public b(String url, String name, String value, Date expires) {
    this.a = url;
    this.b = name;
    this.c = value;
    this.d = expires;

    // e needs only name and value to be non-null; b() also requires the url.
    this.e = (name != null && value != null);
  }

  public b(JSONObject object) {
    // optString gives empty text for a missing key, so a, b and c are not null here; d is null
    // only when the expiry key is absent. An expiry of 1700000000 becomes 1,700,000,000,000 ms.
    this(object.optString(NativeBridge.spu("")), object.optString(NativeBridge.spu("")),
         object.optString(NativeBridge.spu("")), object.has(NativeBridge.spu("")) ? new Date(object.optLong(NativeBridge.spu(""))*1000) : null);
  }

  public static List<b> a(String json) {

    // A null string or text that is not a JSON array gives null rather than an empty list.
    if (json == null) {
      return null;
    }
    JSONArray rawCookies = null;

    try {
      rawCookies = new JSONArray(json);
    }
    catch (JSONException e) {}

    if (rawCookies == null) {
      return null;
    }

    ArrayList<b> cookies = new ArrayList<>();

    for (int i = 0; i < rawCookies.length(); i++) {
      JSONObject rawCookie = null;

      try {
        rawCookie = rawCookies.getJSONObject(i);
      }
      catch (JSONException e) {}

      // Array items that are not JSON objects are skipped.
      if (rawCookie != null) {
        b entry = new b(rawCookie);
        if (entry != null) {
          cookies.add(entry);
        }
      }
    }

    return cookies;
  }

  public String a() {
    Date notNullDate = d;
    if (notNullDate == null) {
      // no expiry given: one hour from now
      notNullDate = new Date();
      // The fallback is computed on each call and not stored in d, so later calls give later
      // times.
      notNullDate.setTime(notNullDate.getTime() + 1000 * 60 * 60);
    }
    // A new formatter with a fixed pattern and time zone is made per call.
    DateFormat fmt = new SimpleDateFormat(NativeBridge.spu(""));
    fmt.setTimeZone(TimeZone.getTimeZone(NativeBridge.spu("")));

    return fmt.format(notNullDate);
  }

  public boolean b() {
    // True only when name, value and url are all non-null.
    return (b != null && c != null && a != null);
  }
}
