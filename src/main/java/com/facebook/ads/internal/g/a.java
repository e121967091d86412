package com.facebook.ads.internal.g;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class a {
  private final String a;
  private final JSONObject b;
  private final Map<j, List<String>> c = new HashMap<>();

  public a(String adId, JSONObject payload, @Nullable JSONArray urls) {
    this.a = adId;
    this.b = payload;

    if (urls == null || urls.length() == 0) {
      return;
    }

    for (j type : j.values()) {
      c.put(type, new LinkedList<String>());
    }

    for (int i = 0; i < urls.length(); i++) {
      try {
        JSONObject urlDictionary = urls.getJSONObject(i);

        String typeString = urlDictionary.getString(NativeBridge.spu(""));
        String urlString = urlDictionary.getString(NativeBridge.spu(""));

        j type = j.valueOf(typeString.toUpperCase(Locale.US));

        if (type != null && !TextUtils.isEmpty(urlString)) {
          c.get(type).add(urlString);
        }
      }
      catch (Exception e) {}
    }
  }

  public String a() {
    return a;
  }

  public List<String> a(j type) {
    return c.get(type);
  }

  public JSONObject b() {
    return b;
  }
}
