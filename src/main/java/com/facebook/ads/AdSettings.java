/*
 * Static settings that the rest of the ads fragment reads. Every getter returns a fixed value, so
 * test mode, child-directed treatment and mediation are always off, and the default test ad type
 * and default server addresses always apply.
 */
package com.facebook.ads;

import android.content.Context;

import app.loader.NativeBridge;

// Settings an app gives the ads fragment; none is set here, so each is its default.
public class AdSettings {

    public enum TestAdType {
        DEFAULT;

        public String getAdTypeString() {
            return NativeBridge.spu("");
        }
    }

    /**
     * The context is never read, so the answer is false for any context, including null.
     */
    public static boolean isTestMode(Context context) {
        return false;
    }

    // Prefix of the server addresses; null for the default ones.
    public static String getUrlPrefix() {
        return null;
    }

    public static boolean isChildDirected() {
        return false;
    }

    public static TestAdType getTestAdType() {
        return TestAdType.DEFAULT;
    }

    // Mediation service the app loads ads through; null when there is none.
    public static String getMediationService() {
        return null;
    }
}
