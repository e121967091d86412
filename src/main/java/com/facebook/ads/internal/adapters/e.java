/*
 * a() asks com.facebook.ads.internal.i.a.a about each value of f and collects k.y.a's label for
 * each accepted one. The TreeSet drops duplicate labels and sorts them, so the comma-joined string
 * comes out the same on every call.
 */
package com.facebook.ads.internal.adapters;

import com.facebook.ads.internal.server.AdPlacementType;
import com.facebook.ads.internal.util.SetJoiner;

import java.util.Set;
import java.util.TreeSet;

// Labels of the adapter kinds that can run in this app, sent with an ad request.
public class e {

  public static String a(AdPlacementType placementType) {
    Set<String> labels = new TreeSet<>();
    for (f adapter : f.values()) {
      if (com.facebook.ads.internal.i.a.a(adapter)) {
        labels.add(com.facebook.ads.internal.k.y.a(adapter));
      }
    }
    return SetJoiner.join(labels, ",");
  }
}
