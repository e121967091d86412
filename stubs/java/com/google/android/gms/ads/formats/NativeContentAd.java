// Stand-in for com.google.android.gms.ads.formats.NativeContentAd of the outside SDK, written from its callers.
package com.google.android.gms.ads.formats;

/**
 * Declares no getters here, whereas the SDK's class exposes the headline, images, body and logo.
 */
public class NativeContentAd extends NativeAd {
}
