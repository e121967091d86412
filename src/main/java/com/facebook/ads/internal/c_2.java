/*
 * The only member, b(), returns the build string from NativeBridge.spu.
 */
package com.facebook.ads.internal;

import app.loader.NativeBridge;

// Build of the fragment.
public class c_2 {

    public static String b() {
        return NativeBridge.spu("");
    }
}
