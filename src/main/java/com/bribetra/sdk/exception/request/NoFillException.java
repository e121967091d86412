/*
 * A distinct type only; code and message come from AdLoadException's no-argument constructor.
 */
package com.bribetra.sdk.exception.request;

public final class NoFillException extends AdLoadException {
}
