/*
 * Turns Tapjoy placement outcomes into calls on a MediationListener and builds AdError values that
 * name the adapter given at construction. Until the callback field holds a listener, each notify
 * method does nothing.
 */
package com.bribetra.sdk.mediation.tapjoy;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.MediationListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;

/**
 * Notifieur d'évènement sur les placements
 */
public final class TapjoyPlacementNotifier {

    /**
     * Adapter écouteur des évènements
     */
    private MediationAd adapter = null;
    /**
     * Écouteur
     */
    MediationListener callback = null;

    /**
     * @param adapter l'adapter écouteur des évènements.
     */
    public TapjoyPlacementNotifier(MediationAd adapter) {
        this.adapter = adapter;
    }

    public final void notifyReady() {
        if (this.callback != null) {
            this.callback.onAdLoaded();
        }
    }

    public final void notifyFailed(TJError tjError) {
        if (this.callback != null) {
            // The error is a network error whose text is the Tapjoy code, then a piece from
            // NativeBridge.spu, then the Tapjoy message.
            AdError error = new AdError(
                    this.adapter,
                    AdError.AdErrorType.NETWORK,
                    tjError.code + NativeBridge.spu("") + tjError.message
            );
            this.callback.onAdLoadFailed(error);
        }
    }

    public final void notifyUnavailable(TJPlacement placement) {
        // NO_FILL is reported only when the placement has no content. If content is available,
        // nothing is sent.
        if (!placement.isContentAvailable() && this.callback != null) {
            AdError error = new AdError(this.adapter, AdError.AdErrorType.NO_FILL);
            this.callback.onAdLoadFailed(error);
        }

    }

}
