/*
 * Returns the device user agent, preferring UserAgentUtil's default and asking a WebView only when
 * that default is null.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;

/**
 * Informations de l'appareil données avec les images des publicités natives maison.
 */
public final class DeviceInfo {

    /**
     * @return le user agent de l'appareil : celui par défaut, ou à défaut celui d'une WebView
     */
    public static String getAltText(Context context) {
        String result = UserAgentUtil.getDefaultUserAgent(context);
        return result != null ? result : UserAgentUtil.getUserAgentFromWebView(context);
    }
}
