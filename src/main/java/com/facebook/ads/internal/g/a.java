/*
 * Holds an ad's id and JSON payload together with URLs grouped by j value. The constructor reads
 * an array of objects, each with a type string and a URL string under fixed keys, upper-cases the
 * type in Locale.US, resolves it with j.valueOf and appends the URL to that type's list. Entries
 * that fail to parse, name an unknown type or carry an empty URL are skipped.
 */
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
  private final String adId;
  private final JSONObject payload;
  private final Map<j, List<String>> urlsByType = new HashMap<>();

  public a(String adId, JSONObject payload, @Nullable JSONArray urls) {
    this.adId = adId;
    this.payload = payload;

    // With a null or empty array no lists are made, so a(j) returns null for every type.
    if (urls == null || urls.length() == 0) {
      return;
    }

    // Every type gets a list first, so once any URL array was given a(j) never returns null.
    for (j type : j.values()) {
      urlsByType.put(type, new LinkedList<String>());
    }

    for (int i = 0; i < urls.length(); i++) {
      try {
        JSONObject urlDictionary = urls.getJSONObject(i);

        String typeString = urlDictionary.getString(NativeBridge.spu(""));
        String urlString = urlDictionary.getString(NativeBridge.spu(""));

        // Enum valueOf throws IllegalArgumentException for an unknown name; the catch below drops
        // that entry.
        j type = j.valueOf(typeString.toUpperCase(Locale.US));

        if (type != null && !TextUtils.isEmpty(urlString)) {
          urlsByType.get(type).add(urlString);
        }
      }
      catch (Exception e) {}
    }
  }

  public String a() {
    return adId;
  }

  /**
   * Returns the list held in the map itself, so a caller's changes show up in later calls.
   */
  public List<String> a(j type) {
    return urlsByType.get(type);
  }

  public JSONObject b() {
    return payload;
  }
}
