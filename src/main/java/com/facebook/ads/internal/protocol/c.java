/*
 * The constants carry no data, and a() derives the number from their order.
 */
package com.facebook.ads.internal.protocol;

// Ad template asked for: b default banner, c banner 50, d banner 90, e rectangle 250,
// g interstitial, h portrait interstitial, i tablet interstitial.
public enum c {
  b,
  c,
  d,
  e,
  g,
  h,
  i;

  // Number of the template sent with a request.
  public int a() {
    // b is 0 and i is 6, so reordering or inserting constants changes the numbers sent.
    return ordinal();
  }
}
