/*
 * An AdError listing supported banner sizes: two fixed header lines, then each
 * BannerFormat.supportedSizes value wrapped in a NativeBridge prefix and suffix.
 */
package com.bribetra.sdk.banner.layout;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.waterfall.BannerFormat;

import java.util.ArrayList;
import java.util.List;

public final class SupportedSizesIssue extends AdError {

  public SupportedSizesIssue() {
    super(
        NativeBridge.spu(""), SupportedSizesIssue.buildSizeList());
  }

  private static List<String> buildSizeList() {
    List<String> result = new ArrayList<>();

    result.add(NativeBridge.spu(""));
    result.add(NativeBridge.spu(""));

    // A list of N sizes yields N + 2 lines, and each int is appended in decimal form.
    for (int item : BannerFormat.supportedSizes()) {
      result.add(new StringBuilder(NativeBridge.spu(""))
          .append(item)
          .append(NativeBridge.spu(""))
          .toString());
    }

    return result;
  }

}
