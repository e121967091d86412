// Stand-in for the ad network SDK interface com.purplebrain.adbuddiz.sdk.AdBuddizDelegate (the callbacks the
// project implements).
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {

    void didCacheAd();

    void didShowAd();

    void didFailToShowAd(AdBuddizError error);

    void didClick();

    void didHideAd();
}
