// Stand-in for the ad network SDK enum com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError: the constants
// the project switches on.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizRewardedVideoError {
    UNSUPPORTED_ANDROID_SDK,
    ACTIVITY_PARAMETER_IS_NULL,
    MISSING_INTERNET_PERMISSION_IN_MANIFEST,
    MISSING_PUBLISHER_KEY,
    MISSING_ADBUDDIZ_ACTIVITY_IN_MANIFEST,
    CONFIG_NOT_READY,
    INVALID_PUBLISHER_KEY,
    PLATFORM_MISMATCH_PUBLISHER_KEY,
    FETCH_VIDEO_AD_NOT_CALLED,
    VIDEO_AD_EXPIRED,
    FETCHING_AD,
    SHOW_AD_CALLS_TOO_CLOSE,
    AD_IS_ALREADY_ON_SCREEN,
    NO_NETWORK_AVAILABLE,
    CONFIG_EXPIRED,
    FORBIDDEN_RECEIVED_FROM_NETWORK,
    NETWORK_TOO_SLOW,
    NO_MORE_AVAILABLE_ADS,
    UNSUPPORTED_DEVICE,
    UNSUPPORTED_OS_VERSION,
    UNKNOWN_EXCEPTION_RAISED;

    public String getName() {
        return name();
    }
}
