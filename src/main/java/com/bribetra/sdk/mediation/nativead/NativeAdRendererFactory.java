/*
 * Chooses a renderer by the runtime type of the wrapped Google native ad: app-install ads and
 * content ads each get their own renderer, and any other type raises IllegalStateException.
 */
package com.bribetra.sdk.mediation.nativead;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Locale;

public final class NativeAdRendererFactory {

    public static NativeAdRenderer create(Context context, NativeAdWrapper adWrapper) {
        NativeAdRenderer result;

        if (adWrapper.item instanceof NativeAppInstallAd) {
            result = new NativeAppInstallAdRenderer(context);
        } else if (adWrapper.item instanceof NativeContentAd) {
            result = new NativeContentAdRenderer(context);
        } else {
            // The message is formatted with Locale.US and the unsupported item's simple class
            // name.
            throw new IllegalStateException(String.format(Locale.US, NativeBridge.spu(""), adWrapper.item.getClass().getSimpleName()));
        }

        return result;
    }

}
