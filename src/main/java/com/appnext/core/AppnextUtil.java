/*
 * Static utilities called by the SDK's ad code. They resolve the server base address from manifest
 * meta-data, run blocking HTTP GET or form POST requests, download bitmaps, report connectivity
 * and device facts, and send telemetry on throwaway threads. setContext must run first, because
 * getServer reads the manifest through the stored context and otherwise throws IOException. send
 * and sendEvent append a query to that address, and their failures reach only the log, never the
 * caller.
 */
package com.appnext.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.loader.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's helpers: network state, HTTP, images, device facts, logs and event telemetry.
 * <p>
 * The ad server's address is the app's manifest meta-data {@link #SERVER_SETTING}; every request the SDK
 * makes to its server starts with it.
 */
public final class AppnextUtil {

    public static final String SERVER_SETTING = "com.appnext.core.SERVER";

    /**
     * Set by setContext and null until then. getServer treats a null value the same as a missing
     * setting.
     */
    private static Context appContext;

    /**
     * Keeps the app's context, through which the SDK reads its settings.
     */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The ad server's address from the app's manifest; without it the SDK's requests fail.
     */
    public static String getServer() throws IOException {
        String server = null;
        if (appContext != null) {
            try {
                Bundle metaData = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                server = metaData == null ? null : metaData.getString(SERVER_SETTING);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // A missing context, missing package info, missing meta-data bundle or missing key all end
        // here as one IOException, so callers handle a single failure type.
        if (server == null) {
            throw new IOException(NativeBridge.spu(""));
        }
        return server;
    }

    public static String encode(String value) {
        try {
            // A null value becomes an empty string, so a form field or query parameter keeps its
            // key. The Java platform always supports UTF-8, so the IllegalStateException branch is
            // not expected to be reached.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static NetworkInfo getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the ConnectivityManager is unavailable or there is no active network.
        // toNetworkLevel then gives 0, and getConnectionName returns its fallback label.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 0 without a connection, 1 with one.
     */
    public static int toNetworkLevel(NetworkInfo info) {
        return info != null && info.isConnected() ? 1 : 0;
    }

    public static String getConnectionName(Context context) {
        NetworkInfo info = getNetworkState(context);
        return info == null ? NativeBridge.spu("") : info.getTypeName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags of 0 request no extra package data. Only the NameNotFoundException separates
            // an absent package from a present one.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String formatValue(String format, String value) {
        // Locale.US keeps digits and separators the same whatever the device language. For
        // example, format "%s" with value "x" gives "x".
        return String.format(Locale.US, format, value);
    }

    /**
     * GETs the address, or POSTs the given form to it; returns the answer's body. Blocking.
     */
    public static String performRequest(String url, HashMap<String, String> post) throws IOException {
        // openConnection does not connect yet. The request goes out when the output stream or the
        // response code is first requested.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (post != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : post.entrySet()) {
                    // Pairs are joined as key=value, with & only between pairs. For example, {a:
                    // "1 2"} becomes "a=1+2", since URLEncoder turns a space into +. HashMap
                    // iteration order is unspecified, so pairs may go out in any order.
                    form.append(form.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                }
                // Setting doOutput before writing makes HttpURLConnection send a POST. Without a
                // form the request stays a GET.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any 4xx or 5xx status throws, with the code appended to the message, before any body
            // is read. Statuses below 400 fall through and their body is read as success.
            if (code >= 400) {
                throw new IOException(NativeBridge.spu("") + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the throw for an error status.
            connection.disconnect();
        }
    }

    /**
     * Downloads an image; null when it cannot be had. Blocking.
     */
    public static Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // decodeStream returns null for data it cannot decode. Network and other errors
                // are caught below and also give null, so callers only need to check for null.
                return BitmapFactory.decodeStream(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (Throwable t) {
            logError(t);
            return null;
        }
    }

    /**
     * Sends one telemetry event of a banner to the ad server, in the background.
     */
    public static void sendEvent(String tid, String vid, String auid, String placementId,
                                 String connectionName, String event, String layoutName,
                                 String bannerId, String campaignId) {
        // The query alternates fixed parameter labels with URL-encoded values in a fixed order.
        // Null values become empty strings, so all nine parameters are always present.
        send(NativeBridge.spu("") + encode(tid) + NativeBridge.spu("") + encode(vid)
                + NativeBridge.spu("") + encode(auid) + NativeBridge.spu("") + encode(placementId)
                + NativeBridge.spu("") + encode(connectionName) + NativeBridge.spu("") + encode(event)
                + NativeBridge.spu("") + encode(layoutName) + NativeBridge.spu("") + encode(bannerId)
                + NativeBridge.spu("") + encode(campaignId));
    }

    /**
     * Sends a request of this query to the ad server, in the background.
     */
    public static void send(final String query) {
        // Each call creates its own thread, so the blocking request never runs on the caller's
        // thread. Errors, including a missing server setting, are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response body is read and then discarded.
                    performRequest(getServer() + query, null);
                } catch (Throwable t) {
                    logError(t);
                }
            }
        }).start();
    }

    public static void log(String message) {
        Log.d(NativeBridge.spu(""), message);
    }

    public static void logError(Throwable t) {
        Log.w(NativeBridge.spu(""), t);
    }
}
