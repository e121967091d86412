/*
 * An AdError whose second argument is a NativeBridge pattern filled with the given cause,
 * formatted under Locale.US.
 */
package com.bribetra.sdk.banner.error;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

import java.util.Locale;

public final class FormattedValueIssue extends AdError {

  public FormattedValueIssue(String cause) {
    super(NativeBridge.spu(""), String.format(Locale.US, NativeBridge.spu(""), cause));
  }

}
