/*
 * Reads a numeric extra from an AdSource by key and parses it. A null or non-numeric extra makes
 * parseLong or parseInt throw NumberFormatException to the caller.
 */
package com.bribetra.sdk.util.timer;

import app.loader.NativeBridge;

import com.bribetra.sdk.source.AdSource;

public final class NumberParser {
    public static long parseLong(AdSource source) {
        return Long.parseLong(source.getExtra(NativeBridge.spu("")));
    }

    public static int parseInt(AdSource source) {
        return Integer.parseInt(source.getExtra(NativeBridge.spu("")));
    }

    public static int parseIntValue(AdSource source) {
        return Integer.parseInt(source.getExtra(NativeBridge.spu("")));
    }
}
