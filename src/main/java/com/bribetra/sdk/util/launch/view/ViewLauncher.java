/*
 * Holds a NativeResponse and offers a static helper that starts an activity for a URL string. The
 * helper returns false when no activity can handle the URL.
 */
package com.bribetra.sdk.util.launch.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.loader.NativeBridge;

import com.bribetra.sdk.response.NativeResponse;

public final class ViewLauncher {
    public NativeResponse response;

    public ViewLauncher(NativeResponse response) {
        this.response = response;
    }

    public static boolean openUrl(Context context, String uri) {
        boolean result = true;

        try {
            Intent intent = new Intent(NativeBridge.spu(""), Uri.parse(uri));
            // A non-Activity context has no task to join, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK to work from it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
        }

        return result;
    }
}
