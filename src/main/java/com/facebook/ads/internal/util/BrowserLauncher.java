/*
 * Opens a link either in the SDK's own activity or through an implicit intent, and can also send a
 * link to one fixed package. open() takes the in-app path only when the scheme is supported and
 * the in-app browser is enabled. The in-app path tries AudienceNetworkActivity, then
 * InterstitialAdActivity, then the external intent, stopping at the first activity that resolves.
 * openInPackage first checks that the target package handles a fixed test link, then restricts a
 * browser intent to that package.
 */
package com.facebook.ads.internal.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import app.loader.NativeBridge;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.InterstitialAdActivity;
import com.facebook.ads.internal.AdInternalUtils;
import com.facebook.ads.internal.k.u;
import com.facebook.ads.internal.view.browser.UriSchemeChecker;

import java.util.List;

public class BrowserLauncher {

    /**
     * Create an intent for the {@link android.net.Uri} with target component
     * and selector cleared.
     */
    private Intent createViewIntent(Uri uri) {
        // Clearing the component and, from API 15 on, the selector keeps the intent implicit, so
        // the system resolves the handler from the action and data alone.
        final Intent intent = new Intent(NativeBridge.decode(""), uri);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        return intent;
    }

    /**
     * Check whether the target package can handle the test link.
     */
    private boolean hasTargetApp(Context context) {
        final String dummyUrl = NativeBridge.decode("");
        Uri dummyUri = Uri.parse(dummyUrl);
        Intent intent = new Intent(NativeBridge.decode(""), dummyUri);
        PackageManager pm = context.getPackageManager();
        // Flags 0 adds no extra filtering. Each resolved activity is checked by package name, and
        // the loop stops at the first match.
        List<ResolveInfo> allActivities = pm.queryIntentActivities(intent, 0);
        boolean res = false;

        for (ResolveInfo activityInfo: allActivities) {
            ApplicationInfo appInfo = activityInfo.activityInfo.applicationInfo;
            if (appInfo.packageName.equals(NativeBridge.decode(""))) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Open via default external handler.
     */
    private void startExternalIntent(Context context, Uri uri) {
        // Exceptions from startActivity are not caught here and reach the caller.
        context.startActivity(createBrowserIntent(context, uri));
    }

    /**
     * Open in-app browser.
     */
    private void openInAppBrowser(Context context, Uri uri, String deeplinkUrl) {
        final Intent intent = new Intent(context, AudienceNetworkActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NativeBridge.decode(""), AudienceNetworkActivity.Type.BROWSER);
        intent.putExtra(NativeBridge.decode(""), uri.toString());
        intent.putExtra(NativeBridge.decode(""), deeplinkUrl);
        // The launch time in milliseconds is passed along with the browser type, the URL and the
        // deeplink.
        intent.putExtra(NativeBridge.decode(""), System.currentTimeMillis());

        // On success the method returns at once. An ActivityNotFoundException is swallowed so that
        // the same intent, with all its extras, can be retargeted.
        try {
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException ex) {
        }

        // The second attempt reuses the intent but switches its class. If that activity does not
        // resolve either, the link goes to the external handler.
        intent.setClass(context, InterstitialAdActivity.class);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startExternalIntent(context, uri);
        }
    }

    /**
     * Create the browser open intent.
     */
    private Intent createBrowserIntent(Context context, Uri uri) {
        final Intent intent = createViewIntent(uri);

        intent.addCategory(NativeBridge.decode(""));

        // use new task mode
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(NativeBridge.decode(""), context.getPackageName());
        // The calling package name and a false flag are sent under decoded extra keys.
        intent.putExtra(NativeBridge.decode(""), false);

        return intent;
    }

    /**
     * Open in the target package; throws if that package cannot handle the link.
     */
    public void openInPackage(Context context, Uri uri) throws u {
        // Throws u when no activity of the target package resolves the test link, so startActivity
        // below is never reached when that app is absent.
        if(!hasTargetApp(context)) throw new u();

        final Intent intent = createBrowserIntent(context, uri);
        // setPackage limits resolution to the target package and keeps the category, flags and
        // extras from createBrowserIntent.
        intent.setPackage(NativeBridge.decode(""));
        context.startActivity(intent);
    }

    /**
     * Open default handler or ours
     */
    public void open(Context context, Uri uri, String deeplinkUrl) {
        // Both conditions must hold. An unsupported scheme skips the in-app browser even when it
        // is enabled.
        if(UriSchemeChecker.isSupportedScheme(uri.getScheme()) && AdInternalUtils.isInAppBrowserEnabled(context)) {
            openInAppBrowser(context, uri, deeplinkUrl);
        } else {
            startExternalIntent(context, uri);
        }
    }
}
