/*
 * An AdError that takes no inputs and is built from two fixed NativeBridge-supplied strings.
 */
package com.bribetra.sdk.banner.error;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class GenericIssue extends AdError {

  public GenericIssue() {
    super(NativeBridge.spu(""), NativeBridge.spu(""));
  }

}
