/*
 * Wraps the SDK's private SharedPreferences file and names the internal files that hold ad source
 * content. Preference reads return null for absent keys, and writes use apply(), so they reach
 * disk asynchronously. A source's content file is named by its id, and its temporary file differs
 * only by the .tmp suffix.
 */
package com.bribetra.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.loader.NativeBridge;

import com.bribetra.sdk.source.AdSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Préférences et fichiers du SDK.
 */
public final class KeyValueStore {

    private static SharedPreferences preferences(Context context) {
        // Every call opens the same named file, so all getters and setters share one store, and
        // MODE_PRIVATE limits it to this app.
        return context.getSharedPreferences(NativeBridge.spu(""), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return KeyValueStore.preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        KeyValueStore.preferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        KeyValueStore.preferences(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the SDK file, including the installation id that SdkIdentifier
        // stores there.
        KeyValueStore.preferences(context).edit().clear().apply();
    }

    /**
     * @return le nom du fichier où le contenu de la source est enregistré
     */
    public static String getFileName(AdSource source) {
        return source.getId();
    }

    /**
     * @return le nom du fichier où le contenu de la source est téléchargé avant d'être renommé
     */
    public static String getTempFileName(AdSource source) {
        return source.getId() + ".tmp";
    }

    /**
     * Ouvre le contenu enregistré de la source.
     */
    public static InputStream openStream(Context context, AdSource source) throws IOException {
        // openFileInput reads from the app's internal files directory and throws
        // FileNotFoundException when nothing has been saved for the source.
        return context.openFileInput(KeyValueStore.getFileName(source));
    }

    public static File getFile(File directory, String name) {
        return new File(directory, name);
    }

    /**
     * @return un nouveau fichier temporaire dans le cache de l'application
     */
    public static File getTempFile(Context context) throws IOException {
        // The file name starts with this class's simple name and ends with the default .tmp
        // suffix.
        return File.createTempFile(KeyValueStore.class.getSimpleName(), null, context.getCacheDir());
    }
}
