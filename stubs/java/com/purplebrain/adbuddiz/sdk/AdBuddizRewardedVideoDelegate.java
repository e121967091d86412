// Stand-in for the ad network SDK interface com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoDelegate (the
// callbacks the project implements).
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizRewardedVideoDelegate {

    void didFail(AdBuddizRewardedVideoError error);

    void didFetch();

    void didNotComplete();

    void didComplete();
}
