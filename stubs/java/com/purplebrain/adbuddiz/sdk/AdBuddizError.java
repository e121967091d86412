// Stand-in for the ad network SDK enum com.purplebrain.adbuddiz.sdk.AdBuddizError: the constants the project
// switches on.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
    UNSUPPORTED_ANDROID_SDK,
    ACTIVITY_PARAMETER_IS_NULL,
    MISSING_INTERNET_PERMISSION_IN_MANIFEST,
    MISSING_PUBLISHER_KEY,
    MISSING_ADBUDDIZ_ACTIVITY_IN_MANIFEST,
    CONFIG_NOT_READY,
    INVALID_PUBLISHER_KEY,
    PLATFORM_MISMATCH_PUBLISHER_KEY,
    SHOW_AD_CALLS_TOO_CLOSE,
    AD_IS_ALREADY_ON_SCREEN,
    NO_NETWORK_AVAILABLE,
    NO_MORE_AVAILABLE_CACHED_ADS,
    CONFIG_EXPIRED,
    FORBIDDEN_RECEIVED_FROM_NETWORK,
    PLACEMENT_BLOCKED,
    NO_MORE_AVAILABLE_ADS;

    public String getName() {
        return name();
    }
}
