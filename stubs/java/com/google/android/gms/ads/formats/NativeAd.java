// Stand-in for com.google.android.gms.ads.formats.NativeAd of the outside SDK, written from its callers.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
