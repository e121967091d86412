/*
 * Static helpers: launching async tasks, reading advertising info from a content provider, picking
 * protocol sizes from the screen or an AdSize, and reflection lookups and calls. They also cover
 * gzip and JSON conversion, view sizing, URI opening, and class-presence checks. Most helpers
 * catch failures and return null, false, a default object or an empty result instead of throwing,
 * so callers must check what they get back.
 */
package com.facebook.ads.internal.k;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.loader.NativeBridge;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.internal.util.BrowserLauncher;
import com.facebook.ads.internal.view.browser.UriSchemeChecker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class h {

    /**
     * Filled by a(ContentResolver); fields a, b and c take the constructor's advertisingId,
     * providerPackage and trackingLimited in that order.
     */
    public static class a {
        public String a;
        public String b;
        public boolean c;

        public a(String advertisingId, String providerPackage, boolean trackingLimited) {
            this.a = advertisingId;
            this.b = providerPackage;
            this.c = trackingLimited;
        }
    }

    private static final String TAG = h.class.getSimpleName();

    /**
     * Only these three AdSize constants have entries; a(AdSize) maps every other size to
     * protocol.c.b.
     */
    private static final Map<AdSize, com.facebook.ads.internal.protocol.c> TEMPLATES_BY_AD_SIZE = new HashMap<>();

    static {
        TEMPLATES_BY_AD_SIZE.put(AdSize.RECTANGLE_HEIGHT_250, com.facebook.ads.internal.protocol.c.e);
        TEMPLATES_BY_AD_SIZE.put(AdSize.BANNER_HEIGHT_90, com.facebook.ads.internal.protocol.c.d);
        TEMPLATES_BY_AD_SIZE.put(AdSize.BANNER_HEIGHT_50, com.facebook.ads.internal.protocol.c.c);
    }

    /**
     * Uses AsyncTask.executeOnExecutor on API level 11 and above, AsyncTask.execute below.
     */
    public static <P, PR, R> AsyncTask<P, PR, R> a(
            Executor executor, AsyncTask<P, PR, R> task, P... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor, params);
        } else {
            task.execute(params);
        }
        // The executor is ignored on the older execute path; the same task is returned either way.
        return task;
    }

    /**
     * Any exception, a null cursor or an empty result gives an info object with null fields and
     * trackingLimited false. The finally block closes the cursor on every path.
     */
    public static a a(ContentResolver resolver) {

        Cursor cursor = null;
        try {
            String[] projection = {NativeBridge.spu(""), NativeBridge.spu(""), NativeBridge.spu("")}; // NON-NLS
            Uri uri = Uri.parse(NativeBridge.spu("")); // NON-NLS
            cursor = resolver.query(uri, projection, null, null, null);
            a advertisingInfo;
            if (cursor == null || !cursor.moveToFirst()) {
                advertisingInfo = new a(null, null, false);
            } else {
                String advertisingId = cursor.getString(cursor.getColumnIndex(NativeBridge.spu("")));
                String providerPackage = cursor.getString(cursor.getColumnIndex(NativeBridge.spu("")));
                String strValue = cursor.getString(cursor.getColumnIndex(NativeBridge.spu("")));
                // Boolean.valueOf is true only for a case-insensitive "true", so null or any other
                // text reads as false.
                boolean trackingLimited = Boolean.valueOf(strValue);

                advertisingInfo = new a(advertisingId, providerPackage, trackingLimited);
            }
            return advertisingInfo;
        } catch (Exception e) {
            return new a(null, null, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Converts pixels to dp with truncation. If both sides are at least 640 dp it picks i,
     * otherwise a taller-than-wide screen picks h, else g. Example: 1080x1920 px at density 3 is
     * 360x640 dp, which is too narrow but taller than wide, so h.
     */
    public static com.facebook.ads.internal.protocol.c a(DisplayMetrics displayMetrics) {
        int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int screenHeightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
        com.facebook.ads.internal.protocol.c adSize = com.facebook.ads.internal.protocol.c.g;
        if (a(screenWidthDp, screenHeightDp)) {
            adSize = com.facebook.ads.internal.protocol.c.i;
        } else if (screenHeightDp > screenWidthDp) {
            adSize = com.facebook.ads.internal.protocol.c.h;
        }
        return adSize;
    }

    public static boolean a(int screenWidthDp, int screenHeightDp) {
        int minScreenSizeDp = 640;
        // Both bounds are inclusive, so a 640x640 dp screen qualifies.
        return screenWidthDp >= minScreenSizeDp && screenHeightDp >= minScreenSizeDp;
    }

    public static com.facebook.ads.internal.protocol.c a(AdSize adSize) {
        com.facebook.ads.internal.protocol.c protocolSize = TEMPLATES_BY_AD_SIZE.get(adSize);
        return protocolSize == null ? com.facebook.ads.internal.protocol.c.b : protocolSize;
    }

    /**
     * Any exception, including a null method, an access error or one thrown by the target, gives
     * null. A null result therefore cannot be told apart from a method that returned null.
     */
    public static Object a(Object object, Method method, Object... args) {
        try {
            return method.invoke(object, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static String a(double seconds) {
        // Locale.US keeps the decimal separator the same whatever the device locale.
        return String.format(Locale.US, NativeBridge.spu(""), seconds);
    }

    public static String a(long millis) {
        // Dividing by 1000.0 keeps fractions, e.g. 1500 ms becomes 1.5 seconds before formatting.
        return a(millis / 1000.0);
    }

    /**
     * Reads chars in 4096-char chunks using the platform default charset. Closing the reader after
     * a full read also closes the given stream.
     */
    public static String a(InputStream inputStream) throws IOException {
        StringWriter stringWriter = new StringWriter();
        InputStreamReader in = new InputStreamReader(inputStream);
        char[] buffer = new char[4096];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            stringWriter.write(buffer, 0, bytesRead);
        }
        String string = stringWriter.toString();
        stringWriter.close();
        in.close();
        return string;
    }

    /**
     * A null map gives an empty JSON object; entries the JSON library rejects are skipped after a
     * stack trace is printed.
     */
    public static String a(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    public static String a(JSONObject jsonObject, String key) {
        return a(jsonObject, key, null);
    }

    public static String a(JSONObject jsonObject, String key, String fallback) {
        String str = jsonObject.optString(key, fallback);
        // optString yields the fallback for a missing key, and a value equal to the string
        // NativeBridge.spu returns here is turned into null.
        return NativeBridge.spu("").equals(str) ? null : str;
    }

    /**
     * Decompresses gzip bytes into text via a(InputStream). On any failure, such as a null array
     * or data that is not gzip, it buffers an event built by b.a into c and returns a fixed
     * fallback string.
     */
    public static String a(byte[] bytes) {
        String ret;
        GZIPInputStream gzipInputStream = null;
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            gzipInputStream = new GZIPInputStream(byteStream);
            ret = a(gzipInputStream);
            byteStream.close();
        } catch (Exception e) {
            c.a(b.a(e,NativeBridge.spu("")));
            e.printStackTrace();
            ret = NativeBridge.spu("");
        } finally {
            if (gzipInputStream != null) {
                try {
                    // A close error is ignored because the result is already held.
                    gzipInputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return ret;
    }

    /**
     * Encodes with the platform default charset. On failure it buffers an event and returns a
     * zero-length array, never null.
     */
    public static byte[] a(String toCompress) {
        byte[] ret;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(toCompress.length());
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteStream);
            gzipOutputStream.write(toCompress.getBytes());
            // The gzip stream must be closed before toByteArray so its trailer is written; reading
            // the buffer earlier would give incomplete data.
            gzipOutputStream.close();
            ret = byteStream.toByteArray();
            byteStream.close();
        } catch (Exception e) {
            c.a(b.a(e,NativeBridge.spu("")));
            e.printStackTrace();
            ret = new byte[0];
        }
        return ret;
    }

    public static Method a(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        try {
            // getMethod finds only public methods, inherited ones included; an absent method gives
            // null.
            return clazz.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Method a(String className, String methodName, Class<?>... paramTypes) {
        try {
            // An unknown class also gives null, so null stands for either failure.
            return a(Class.forName(className), methodName, paramTypes);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void a(Context context, String message) {
        if (AdSettings.isTestMode(context)) {
            // Logged only in test mode, with a fixed suffix appended to the message.
            Log.d(NativeBridge.spu(""), message + NativeBridge.spu(""));
        }
    }

    /**
     * Width is the full screen width in pixels when the screen in dp is at least the ad width,
     * otherwise the ad width in pixels rounded up. Height is the ad height in pixels rounded up,
     * and the view is centred horizontally. Example: a 360 dp screen at density 3 with a 320x50 dp
     * ad gives 1080x150 px.
     */
    public static void a(DisplayMetrics displayMetrics, View view, AdSize adSize) {
        int screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int width = screenWidth >= adSize.getWidth() ?
                displayMetrics.widthPixels :
                (int) Math.ceil(adSize.getWidth() * displayMetrics.density);
        int height = (int) Math.ceil(adSize.getHeight() * displayMetrics.density);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
    }

    public static void a(
            BrowserLauncher launcher, Context context, Uri uri, String url) {
        // In-package opening is tried only for one fixed scheme, or for a supported scheme with
        // one fixed host. If openInPackage throws u, launcher.open is called with the same
        // arguments.
        boolean isWebUri = UriSchemeChecker.isSupportedScheme(uri.getScheme()) &&
                uri.getHost().equals(NativeBridge.spu(""));
        if (uri.getScheme().equals(NativeBridge.spu("")) || isWebUri) {
            try {
                launcher.openInPackage(context, uri);
            } catch (u e) {
                launcher.open(context, uri, url);
            }
        } else {
            launcher.open(context, uri, url);
        }
    }

    public static boolean a(String packageN, String className) {
        try {
            // The package and class name are joined with a fixed separator; only
            // ClassNotFoundException is caught.
            Class.forName(packageN + NativeBridge.spu("") + className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean b(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Takes the first task from getRunningTasks and builds a name from its top package plus a
     * fixed suffix. Returns true when the top activity's class equals that name or a class of that
     * name loads; any error, such as no tasks, gives false.
     */
    public static boolean a(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(NativeBridge.spu(""));
            ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(2).get(0);
            String activityName = taskInfo.topActivity.getPackageName()+NativeBridge.spu("");

            Boolean isAppRunning = taskInfo.topActivity.getClassName().equals(activityName) || b(activityName);
            Log.d(NativeBridge.spu(""), Boolean.toString(isAppRunning));
            return isAppRunning;
        } catch (Throwable t) {
            return false;
        }
    }


}
