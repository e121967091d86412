/*
 * Turns AerServ events into mediation listener calls on behalf of one adapter. PRELOAD_READY marks
 * the ad ready and reports a load, AD_FAILED builds an AdError and reports a load failure, and
 * AD_LOADED is absorbed without a callback. The boolean result tells the caller whether it should
 * handle the event itself. The adapter sets callback and reads ready through these package-visible
 * fields.
 */
package com.bribetra.sdk.mediation.aerserv;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdError.AdErrorType;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.MediationListener;
import com.aerserv.sdk.AerServEvent;

import java.util.List;

public final class AerServEventHandler {

    public AerServEventHandler(MediationAd adapter) {
        super();
        this.adapter = adapter;
    }

    private MediationAd adapter = null;
    MediationListener callback = null;
    boolean ready = false;

    public void dispatchError(AdError error) {
        // Without a listener the error is dropped silently.
        if (this.callback != null) {
            this.callback.onAdLoadFailed(error);
        }
    }

    public boolean handleEvent(AerServEvent aerServEvent, List<Object> list) {
        boolean result = false;
        switch (aerServEvent) {
            case AD_LOADED:
                // Absorbed without a callback: load success is reported only on PRELOAD_READY.
                result = true;
                break;
            case AD_FAILED:
                String aerServError = null;
                // The message is taken from the first element only when it is a String; an empty
                // list or a non-String value leaves it null.
                if (list.size() > 0 && list.get(0) instanceof String) {
                    aerServError = (String) list.get(0);
                }
                AdErrorType errorType = AdErrorType.UNKNOWN;
                // Calling equals on the constant keeps a null message safe: it yields UNKNOWN, and
                // only an exact match becomes NO_FILL.
                if (NativeBridge.spu("").equals(aerServError)) {
                    errorType = AdErrorType.NO_FILL;
                }
                AdError error = new AdError(
                        this.adapter,
                        errorType,
                        aerServError);
                this.dispatchError(error);
                result = true;
                break;
            case PRELOAD_READY:
                // Set before notifying so a listener that checks isReady inside onAdLoaded already
                // sees true.
                this.ready = true;
                if (this.callback != null) {
                    this.callback.onAdLoaded();
                }
                result = true;
                break;
        }

        // False for any other event, which hands it back to the adapter's own switch.
        return result;
    }

}
