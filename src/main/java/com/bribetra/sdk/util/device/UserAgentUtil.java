/*
 * Offers three separate ways to get a browser user-agent string, each returning null on failure
 * instead of throwing: the WebSettings static call on API 17 and later, a reflective constructor
 * call on older versions, and building a WebView and reading its settings.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.loader.NativeBridge;

import java.lang.reflect.Constructor;

public final class UserAgentUtil {

    public static String getDefaultUserAgent(Context context) {
        String result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // getDefaultUserAgent is available only from API 17, hence the version gate above
                // it.
                result = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
            }
        }

        return result;
    }

    public static String getUserAgentReflective(Context context) {
        String result = null;

        // Runs only below API 17, the range where the static call is unavailable, so the version
        // gates of this method and getDefaultUserAgent never both pass on one device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // reflecting
            try {
                Class<?> clazz = Class.forName(NativeBridge.spu(""));

                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class, Class.forName(NativeBridge.spu("")));
                // The constructor is not public, so access must be enabled before newInstance.
                constructor.setAccessible(true);

                // Passes null as the second constructor argument.
                Object provider = constructor.newInstance(context, null);

                result = (String) clazz.getMethod(NativeBridge.spu("")).invoke(provider);
            } catch (Throwable e) {
            }
        }

        return result;
    }

    public static String getUserAgentFromWebView(Context context) {
        String result = null;

        try {
            // Constructing a WebView generally has to happen on the main thread and is heavier
            // than the other two methods; any failure yields null.
            WebView webView = new WebView(context);
            result = webView.getSettings().getUserAgentString();
        } catch (Throwable e) {
        }

        return result;
    }
}
