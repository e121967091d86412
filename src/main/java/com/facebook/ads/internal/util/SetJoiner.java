/*
 * Joins the strings of a set with a separator, in the set's iteration order.
 */
package com.facebook.ads.internal.util;

import app.loader.NativeBridge;

import java.util.Set;

public class SetJoiner {
  public static String join(Set<String> strings, String separator) {
    StringBuilder retVal = new StringBuilder();
    for (String string : strings) {
      retVal.append(string).append(separator);
    }
    // Each element is followed by the separator, so the trailing one is cut off. For example, {a,
    // b} with ", " gives "a, b". An empty result returns the decoded default.
    return retVal.length() > 0 ? retVal.substring(0, retVal.length() - separator.length()) : NativeBridge.decode("");
  }

}
