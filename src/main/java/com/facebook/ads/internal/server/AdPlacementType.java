/*
 * fromString matches names ignoring case, so "banner" gives BANNER; null or any unmatched string
 * gives UNKNOWN.
 */
package com.facebook.ads.internal.server;

// Placement type of an ad; its lower-case name is what requests and configs carry.
public enum AdPlacementType {
  UNKNOWN,
  BANNER,
  INTERSTITIAL,
  NATIVE,
  REWARDED_VIDEO;

  public static AdPlacementType fromString(String type) {
    for (AdPlacementType placementType : values()) {
      if (placementType.name().equalsIgnoreCase(type)) {
        return placementType;
      }
    }
    return UNKNOWN;
  }
}
