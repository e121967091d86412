/*
 * A distinct type reusing StateException's fixed code and message through the implicit
 * constructor.
 */
package com.bribetra.sdk.exception.request;

import com.bribetra.sdk.error.common.StateException;

public final class NoWaterfallException extends StateException {
}
