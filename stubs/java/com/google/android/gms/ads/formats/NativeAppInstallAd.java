// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd of the outside SDK, written from its callers.
package com.google.android.gms.ads.formats;

/**
 * Declares no getters here, whereas the SDK's class exposes the headline, icon, body and call to
 * action.
 */
public class NativeAppInstallAd extends NativeAd {
}
