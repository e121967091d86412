/*
 * Maps MoPub error codes onto the SDK's three error types and passes load results to a
 * MediationListener. The adapter that owns it sets that listener, and the MoPub callbacks call
 * notifyLoaded or notifyFailed.
 */
package com.bribetra.sdk.mediation.mopub;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.MediationListener;
import com.mopub.mobileads.MoPubErrorCode;

public final class MoPubErrorMapper {

    private MediationAd adapter = null;
    MediationListener listener = null;

    public MoPubErrorMapper(MediationAd adapter) {
        this.adapter = adapter;
    }

    public final AdError toAdError(MoPubErrorCode mopubError) {
        // UNKNOWN is the starting value, so codes sent to the default branch also end up UNKNOWN.
        AdError.AdErrorType type = AdError.AdErrorType.UNKNOWN;
        switch (mopubError) {

            case NO_FILL:
            case NETWORK_NO_FILL:
                type = AdError.AdErrorType.NO_FILL;
                break;

            case SERVER_ERROR:
            case INTERNAL_ERROR:
            case CANCELLED:
            case ADAPTER_NOT_FOUND:
            case ADAPTER_CONFIGURATION_ERROR:
            case NETWORK_INVALID_STATE:
            case MRAID_LOAD_ERROR:
            case VIDEO_CACHE_ERROR:
            case VIDEO_NOT_AVAILABLE:
            case VIDEO_PLAYBACK_ERROR:
            case UNSPECIFIED:
                type = AdError.AdErrorType.UNKNOWN;
                break;

            case NO_CONNECTION:
            case NETWORK_TIMEOUT:
            case VIDEO_DOWNLOAD_ERROR:
                type = AdError.AdErrorType.NETWORK;
                break;
            default:
                break;
        }

        // The message joins the enum name, a decoded piece and the code's toString(), so it keeps
        // both forms of the code.
        return new AdError(this.adapter, type, mopubError.name() + NativeBridge.decode("") + mopubError.toString());
    }

    public final void notifyLoaded() {
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
    }

    public final void notifyFailed(MoPubErrorCode error) {
        // The error is built even when no listener is set; in that case it is dropped.
        AdError adError = this.toAdError(error);
        if (this.listener != null) {
            this.listener.onAdLoadFailed(adError);
        }
    }

}
