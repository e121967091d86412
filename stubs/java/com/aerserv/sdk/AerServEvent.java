// Stand-in for the ad network SDK enum com.aerserv.sdk.AerServEvent: the events the project handles.
package com.aerserv.sdk;

public enum AerServEvent {
    AD_LOADED,
    AD_FAILED,
    PRELOAD_READY,
    AD_CLICKED,
    AD_DISMISSED,
    AD_IMPRESSION,
    VC_REWARDED
}
