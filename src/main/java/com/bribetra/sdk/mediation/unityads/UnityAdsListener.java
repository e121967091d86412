/*
 * Receives every Unity Ads callback for a provider and forwards each one to the registered
 * AdHolder whose placement matches the callback's placement id. Holders are added on load and
 * removed on destroy. All access to the set locks on the class object, so one lock is shared by
 * every UnityAdsListener. Errors from Unity Ads go to all registered holders, not just one. Each
 * callback catches any Throwable and logs and reports it, so exceptions from a holder are not
 * thrown back into the SDK.
 */
package com.bribetra.sdk.mediation.unityads;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdHolder;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashSet;
import java.util.Set;

public class UnityAdsListener implements IUnityAdsExtendedListener {

    /**
     * Registered holders. A HashSet has no order, so if two holders share a placement id, which
     * one findListener returns is unspecified.
     */
    private Set<AdHolder> listeners = new HashSet<>();

    /**
     * UnityAds informe les événements au travers d'un listener unique, spécifié lors de l'appel
     * à la méthode UnityAds.initialize().
     * <p>
     * Cette classe est ce listener unique.
     * <p>
     * L'instance doit s'enregistrer auprès de cette classe avant de faire appel à la méthode
     * UnityAds.initialize().
     * <p>
     * Les événements reçus sont transmis au listener enregistré associé au placement Id concerné ;
     * les erreurs sont transmises à tous les listeners enregistrés.
     */

    public final void addListener(AdHolder listener) {
        // The class-level lock is shared with the lookups and the error broadcast, so they see a
        // consistent set across threads.
        synchronized (UnityAdsListener.class) {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(AdHolder listener) {
        synchronized (UnityAdsListener.class) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Returns the first holder whose placement equals the id. It returns null for a null id, for
     * no match, or for a failure during the scan, which is logged and reported.
     */
    private AdHolder findListener(String placementId) {
        if (placementId == null) {
            return null;
        }

        try {
            synchronized (UnityAdsListener.class) {
                for (AdHolder l : this.listeners) {
                    if (placementId.equals(l.placement)) {
                        return l;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
        return null;
    }

    public final void checkPlacementState(String placementId) {
        try {
            AdHolder listener = this.findListener(placementId);
            if (listener == null) {
                return;
            }
            // The holder's ad is expected to be a UnityAdsAdapter; any other type throws
            // ClassCastException, which the catch below logs and reports.
            UnityAdsAdapter instance = (UnityAdsAdapter) listener.ad;

            // A destroyed instance is skipped, so late state changes do not fail a load no one is
            // waiting for.
            if (!instance.isClosed()) {
                // Honnir la fin de la requête de chargement
                UnityAds.PlacementState ps = UnityAds.getPlacementState(placementId);
                if (ps != null) {
                    // Only DISABLED and NO_FILL end the load as NO_FILL. Other states are left for
                    // onUnityAdsReady or a later state change.
                    switch (ps) {
                        case DISABLED:
                        case NO_FILL:
                            listener.notifyLoadFailed(AdError.AdErrorType.NO_FILL);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }

    //region IUnityAdsExtendedListener Overrides
    @Override
    public void onUnityAdsClick(String placementId) {
        try {
            AdHolder listener = this.findListener(placementId);
            if (listener != null) {
                listener.notifyClicked();
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId) {
        try {
            // Every branch, and the starting value used for codes not listed, yields INTEGRATION,
            // so the switch does not change the type that is sent.
            AdError.AdErrorType at = AdError.AdErrorType.INTEGRATION;
            switch (error) {
                case NOT_INITIALIZED:
                    // UnityAds is not initialized
                case INVALID_ARGUMENT:
                    // Invalid argument
                    at = AdError.AdErrorType.INTEGRATION;
                    break;
                case VIDEO_PLAYER_ERROR:
                    // The video player had an error
                case INIT_SANITY_CHECK_FAIL:
                    // Sanity check failed during initialization
                case AD_BLOCKER_DETECTED:
                    // Ad blocker was detected
                case FILE_IO_ERROR:
                    // File I/O error
                case DEVICE_ID_ERROR:
                    // Device ID error
                case SHOW_ERROR:
                    // Show error
                case INTERNAL_ERROR:
                    // Internal Unity Ads error
                    at = AdError.AdErrorType.INTEGRATION;
                    break;
                case INITIALIZE_FAILED:
                    // Initialization failed
                    at = AdError.AdErrorType.INTEGRATION;
                    break;
            }

            synchronized (UnityAdsListener.class) {
                for (AdHolder listener : this.listeners) {
                    // The message is the error name, then the string from NativeBridge.spu, then
                    // the placement id. Every holder gets it, whatever placement the error names.
                    listener.notifyShowFailed(at, error.name() + NativeBridge.spu("") + placementId);
                }
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        try {
            AdHolder listener = this.findListener(placementId);
            if (listener != null) {
                // Only a COMPLETED finish grants the reward; any other finish state just hides the
                // ad.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    listener.notifyRewardedFinished();
                }
                listener.notifyHidden();
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        // The old and new states passed in are ignored; the current state is read again through
        // UnityAds.getPlacementState.
        this.checkPlacementState(placementId);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        try {
            AdHolder listener = this.findListener(placementId);
            if (listener != null) {
                listener.notifyLoaded();
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        try {
            AdHolder listener = this.findListener(placementId);
            if (listener != null) {
                listener.notifyShown();
            }
        } catch (Throwable t) {
            Logger.error(NativeBridge.spu(""), t);
            ErrorReportingHelper.report(NativeBridge.spu(""), t);
        }
    }
    //endregion
}
