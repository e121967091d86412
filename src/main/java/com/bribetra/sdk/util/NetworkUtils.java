/*
 * Builds server URLs from the comma-separated list in the app's manifest meta-data. It picks the
 * first entry normally and the second entry after useFallback(). The list is read again from the
 * package manager on every call, and the builders throw MalformedURLException when there is no
 * context, no meta-data or no entry at the needed position. Nothing in this class clears the
 * fallback flag once it is set.
 */
package com.bribetra.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.loader.NativeBridge;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Adresses du serveur publicitaire.
 * <p>
 * L'application les donne dans son manifeste, par la meta-data {@link #SERVER_SETTING} :
 * l'adresse du serveur, suivie au besoin d'une adresse de secours (séparées par une virgule).
 */
public final class NetworkUtils {

    public static final String SERVER_SETTING = "com.bribetra.sdk.SERVER";

    /**
     * Read by buildUrl as the index into the server list: false picks entry 0, and true picks
     * entry 1.
     */
    private static boolean fallbackInUse = false;

    private static String[] getServers() {
        Context context = AppContext.get();
        if (context == null) {
            return new String[0];
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String setting = metaData == null ? null : metaData.getString(SERVER_SETTING);
            // The text is trimmed first and split on commas with any surrounding spaces, so " a ,
            // b " gives "a" and "b". An empty setting gives one empty entry.
            return setting == null ? new String[0] : setting.trim().split("\\s*,\\s*");
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }

    private static URL buildUrl(String path) throws MalformedURLException {
        String[] servers = NetworkUtils.getServers();
        int index = NetworkUtils.fallbackInUse ? 1 : 0;
        // With one server and the fallback on, index 1 is out of range, so this throws here
        // instead of failing on the array access.
        if (servers.length <= index) {
            throw new MalformedURLException(NativeBridge.spu(""));
        }
        // The path is joined to the server entry by plain concatenation, with no separator added.
        return new URL(servers[index] + path);
    }

    public static URL getTrackingUrl() throws MalformedURLException {
        return NetworkUtils.buildUrl(NativeBridge.spu(""));
    }

    public static URL getEventUrl() throws MalformedURLException {
        return NetworkUtils.buildUrl(NativeBridge.spu(""));
    }

    public static URL getMediationUrl() throws MalformedURLException {
        return NetworkUtils.buildUrl(NativeBridge.spu(""));
    }

    public static URL getLogUrl() throws MalformedURLException {
        return NetworkUtils.buildUrl(NativeBridge.spu(""));
    }

    public static URL getRequestUrl() throws MalformedURLException {
        return NetworkUtils.buildUrl(NativeBridge.spu(""));
    }

    /**
     * Vrai si une adresse de secours est donnée et pas encore utilisée.
     */
    public static boolean shouldUseFallback() {
        // True only while the flag is off and the manifest lists at least two servers, so it turns
        // false for good after useFallback().
        return !NetworkUtils.fallbackInUse && NetworkUtils.getServers().length > 1;
    }

    /**
     * Les requêtes suivantes passent par l'adresse de secours.
     */
    public static void useFallback() {
        NetworkUtils.fallbackInUse = true;
    }
}
