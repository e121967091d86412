// Stand-in for com.mopub.mobileads.MoPubErrorCode (outside SDK): the error codes the project maps.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    SERVER_ERROR,
    INTERNAL_ERROR,
    CANCELLED,
    ADAPTER_NOT_FOUND,
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_INVALID_STATE,
    MRAID_LOAD_ERROR,
    VIDEO_CACHE_ERROR,
    VIDEO_NOT_AVAILABLE,
    VIDEO_PLAYBACK_ERROR,
    UNSPECIFIED,
    NO_CONNECTION,
    NETWORK_TIMEOUT,
    VIDEO_DOWNLOAD_ERROR
}
