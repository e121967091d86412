/*
 * Holds two process-wide references for the other utilities. The application context is kept
 * strongly, and the host's current Activity is kept weakly so it can be collected. get() stays
 * null until set() has received a non-null context.
 */
package com.bribetra.sdk.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Contexte de l'application et Activity courante de l'hôte.
 */
public final class AppContext {

    private static Context context = null;
    /**
     * Starts as an empty reference, so getCurrentActivity() returns null instead of throwing
     * before any Activity is set.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * Retient le contexte de l'application ; un contexte null est ignoré.
     */
    public static void set(Context context) {
        if (context != null) {
            // Keeping the application context instead of the given one stops this static field
            // from holding an Activity alive.
            AppContext.context = context.getApplicationContext();
        }
    }

    /**
     * @return le contexte de l'application, ou null si le SDK n'est pas initialisé.
     */
    public static Context get() {
        return AppContext.context;
    }

    public static void setCurrentActivity(Activity activity) {
        AppContext.currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return AppContext.currentActivity.get();
    }

    /**
     * Vrai si l'Activity ne peut pas afficher de publicité (absente ou en fin de vie).
     */
    public static boolean isBlocked(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * Vrai si l'Activity est détruite.
     */
    public static boolean isLocked(Activity activity) {
        // Differs from isBlocked on null: a missing Activity gives false here but true there.
        return activity != null && activity.isDestroyed();
    }
}
