/*
 * Callbacks for a rewarded video: fetched, shown, hidden, completed, or an error message.
 */
package com.bribetra.sdk;

/**
 * Écoute les vidéos récompensées ; implémenté par l'application.
 */
public interface BribeTraRewardedEventListener {

    void onAdFetched();

    void onAdShown();

    void onAdHidden();

    void onAdCompleted();

    void onError(String message);
}
