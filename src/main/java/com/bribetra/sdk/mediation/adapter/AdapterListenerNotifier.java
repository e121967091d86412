/*
 * Forwards load results from an adapter to the mediation listener held in callback, and does
 * nothing while no listener is set.
 */
package com.bribetra.sdk.mediation.adapter;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.util.ExceptionUtils;

public final class AdapterListenerNotifier {

    private MediationAd adapter = null;
    /**
     * Package-private so that adapters in this package can assign it directly, as
     * InterstitialAdapter.setMediationListener does.
     */
    MediationListener callback = null;

    public AdapterListenerNotifier(MediationAd adapter) {
        this.adapter = adapter;
    }

    public final void notifyLoaded() {
        if (this.callback != null) {
            this.callback.onAdLoaded();
        }
    }

    /**
     * The exception is turned into an UNKNOWN AdError tied to this adapter, carrying a text
     * description of the exception; without a callback the exception is dropped.
     */
    public final void notifyError(Exception exception) {
        if (this.callback != null) {
            AdError error = new AdError(
                    this.adapter,
                    AdError.AdErrorType.UNKNOWN,
                    ExceptionUtils.describe(exception)
            );
            this.callback.onAdLoadFailed(error);
        }
    }

}
