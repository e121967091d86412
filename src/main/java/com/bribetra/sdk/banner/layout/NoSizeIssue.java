/*
 * An AdError that takes no inputs and whose message is a fixed list of two NativeBridge-supplied
 * lines.
 */
package com.bribetra.sdk.banner.layout;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

import java.util.Arrays;

public final class NoSizeIssue extends AdError {

  public NoSizeIssue() {
    super(
        NativeBridge.spu(""), Arrays
        .asList(NativeBridge.spu(""), NativeBridge.spu("")));
  }

}
