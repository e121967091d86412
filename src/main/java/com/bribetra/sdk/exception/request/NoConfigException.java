/*
 * Inherits AdLoadException's fixed code and message through its implicit no-argument constructor.
 */
package com.bribetra.sdk.exception.request;

public final class NoConfigException extends AdLoadException {
}
