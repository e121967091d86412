/*
 * Static holder of the application context used by the base helpers. setContext must run before
 * any caller of getContext, which otherwise gets null.
 */
package com.appnext.base.helpers;

import android.content.Context;

/**
 * Holds the application context the base helpers, tables and scheduler work with.
 */
public class AppContext {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Hands the helpers the application context; the fragment's caller does this before using it.
     */
    public static void setContext(Context context) {
        // Storing the application context instead of the given one avoids keeping an Activity
        // alive.
        AppContext.context = context.getApplicationContext();
    }
}
