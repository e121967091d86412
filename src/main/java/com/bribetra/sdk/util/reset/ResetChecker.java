/*
 * Stores the host app's version code as a string in KeyValueStore under the class name, and
 * compares it with the running version. init must run first: before it, currentVersion is null and
 * isResetRequired throws NullPointerException.
 */
package com.bribetra.sdk.util.reset;

import android.content.Context;

import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.device.AppInfo;

/**
 * Demande la remise à zéro des données du SDK quand la version de l'application change.
 */
public final class ResetChecker {

    private static final String KEY = ResetChecker.class.getName();

    private static Context context = null;
    private static String currentVersion = null;

    /**
     * Lit la version de l'application hôte.
     */
    public static void init(Context activity) {
        // The application context is kept so that the static field does not hold the activity.
        ResetChecker.context = activity.getApplicationContext();
        ResetChecker.currentVersion = String.valueOf(AppInfo.getVersionCode(ResetChecker.context));
    }

    /**
     * @return vrai si les données ont été enregistrées par une autre version de l'application
     */
    public static boolean isResetRequired() {
        // Example: running version 42 with a stored "41" gives true; once markResetDone has stored
        // "42", it gives false.
        return !ResetChecker.currentVersion.equals(KeyValueStore.getString(ResetChecker.context, KEY));
    }

    /**
     * Les données sont celles de la version courante.
     */
    public static void markResetDone() {
        KeyValueStore.putString(ResetChecker.context, KEY, ResetChecker.currentVersion);
    }
}
