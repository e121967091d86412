/*
 * Adjusts an Intent for the Context that will start it, adding FLAG_ACTIVITY_NEW_TASK when that
 * context is not an Activity.
 */
package com.bribetra.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Complète un Intent selon le contexte qui le lancera.
 */
public final class IntentDecorator {

    private final Context context;

    public IntentDecorator(Context context) {
        this.context = context;
    }

    /**
     * Hors d'une Activity, l'Activity lancée doit ouvrir une nouvelle tâche.
     */
    public final void decorate(Intent intent) {
        // Android requires the new-task flag to start an Activity from a non-Activity context,
        // such as the application context.
        if (!(this.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
