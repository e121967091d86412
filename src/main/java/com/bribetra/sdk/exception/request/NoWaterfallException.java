package com.bribetra.sdk.exception.request;

public final class NoWaterfallException extends AdLoadException {
}
