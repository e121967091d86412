/*
 * a(template) folds the seven templates into kinds: the four banner templates give b, the three
 * interstitial ones give c, and null or any other value gives a. d and e are never returned by it.
 */
package com.facebook.ads.internal.g;

// Kind of ad a request asks for: a unknown, b banner, c interstitial, d native, e rewarded video.
public enum c {
  a,
  b,
  c,
  d,
  e;

  public static c a(com.facebook.ads.internal.protocol.c template) {
    if (template == null) {
      return a;
    }
    switch (template) {
      case b:
      case c:
      case d:
      case e:
        return b;
      case g:
      case h:
      case i:
        return c;
      default:
        return a;
    }
  }
}
