/*
 * Handles a click that targets an app. b() first tries intents built from a JSON list of app
 * targets and starts the first one that launches. If none does, it opens c()'s URI, or else a
 * fallback URL, through h.a with a browser launcher. The outcome decides which key is set to true
 * in extraData before the shared logging in a(Map).
 */
package com.facebook.ads.internal.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.BrowserLauncher;
import com.facebook.ads.internal.util.g;
import com.facebook.ads.internal.k.h;
import com.facebook.ads.internal.util.j;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c extends a {

    private static final String TAG = c.class.getSimpleName();

    private final Uri uri;
    private final Map<String, String> extraData;

    public c(
            Context context,
            com.facebook.ads.internal.h.f tracker,
            String placementId,
            Uri uri,
            Map<String, String> extraData) {
        super(context, tracker, placementId);
        this.uri = uri;
        this.extraData = extraData;
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        return com.facebook.ads.internal.k.b.a.a;
    }

    /**
     * The initial key covers a successful app launch. Otherwise the store-or-fallback result
     * chooses between two other keys. Since openStoreOrFallback returns true only when c()'s URI
     * opened, a fallback URL that opened still gets the failure key.
     */
    @Override
    public void b() {
        String key = NativeBridge.decode("");
        boolean success = openAppTarget();
        if (!success) {
            success = openStoreOrFallback();
            key = success ? NativeBridge.decode("") : NativeBridge.decode("");
        }

        extraData.put(key, String.valueOf(true));
        a(extraData);
    }

    /**
     * Prefers a URI given directly as a query parameter. Otherwise it formats another parameter
     * into a fixed template.
     */
    protected Uri c() {
        Uri uriIntent;
        String intent = uri.getQueryParameter(NativeBridge.decode(""));
        if (!TextUtils.isEmpty(intent)) {
            uriIntent = Uri.parse(intent);
        } else {
            String url = uri.getQueryParameter(NativeBridge.decode(""));
            uriIntent = Uri.parse(String.format(NativeBridge.decode(""), url));
        }
        return uriIntent;
    }

    /**
     * Returns an empty list, never null, when there are no usable targets. The order follows the
     * JSON array, which openAppTarget uses to try targets in turn.
     */
    protected List<Intent> d() {
        List<j> actionTargets = parseActionTargets();
        List<Intent> resolvedIntents = new ArrayList<>();
        if (actionTargets != null) {
            for (j actionTarget : actionTargets) {
                Intent intent = resolveIntent(actionTarget);
                if (intent != null) {
                    resolvedIntents.add(intent);
                }
            }
        }

        return resolvedIntents;
    }

    /**
     * Targets without a package, or whose package fails g.a, are dropped.
     */
    private Intent resolveIntent(j actionTarget) {
        if (TextUtils.isEmpty(actionTarget.a())) {
            return null;
        }

        if (!g.a(a_4, actionTarget.a())) {
            return null;
        }

        // A url with either of two prefixes becomes a plain intent with no activity lookup.
        final String url = actionTarget.c();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(NativeBridge.decode(""))
                    || url.startsWith(NativeBridge.decode(""))) {
                return new Intent(NativeBridge.decode(""), Uri.parse(url));
            }
        }

        PackageManager packageManager = a_4.getPackageManager();
        // With neither class nor url, the package's launch intent is used, and it may be null.
        // Otherwise an intent is matched against installed activities in the default category.
        if (TextUtils.isEmpty(actionTarget.b()) && TextUtils.isEmpty(url)) {
            return packageManager.getLaunchIntentForPackage(actionTarget.a());
        } else {
            Intent intent = buildIntent(actionTarget);
            List<ResolveInfo> resolveInfos =
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Without an explicit component, pick the first activity of the target package
            if (intent.getComponent() == null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    if (packageName.equals(actionTarget.a())) {
                        intent.setComponent(
                                new ComponentName(
                                        resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        break;
                    }
                }
            }
            // The intent is kept only if some activity matched and a component is set, either from
            // the target's class or from the loop above.
            if (resolveInfos.isEmpty() || intent.getComponent() == null) {
                return null;
            } else {
                return intent;
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from a plain Context. The
     * component is set only when both package and class are present.
     */
    private Intent buildIntent(j actionTarget) {
        Intent intent = new Intent(NativeBridge.decode(""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(actionTarget.a())
                && !TextUtils.isEmpty(actionTarget.b())) {
            intent.setComponent(
                    new ComponentName(actionTarget.a(), actionTarget.b()));
        }
        if (!TextUtils.isEmpty(actionTarget.c())) {
            intent.setData(Uri.parse(actionTarget.c()));
        }
        return intent;
    }

    /**
     * Returns null for an empty parameter or one equal to a fixed value. Malformed JSON is logged
     * and gives an empty list. Entries for which j.a returns null are skipped.
     */
    private List<j> parseActionTargets() {
        final String actionParameter = uri.getQueryParameter(NativeBridge.decode(""));
        if (TextUtils.isEmpty(actionParameter)
                || NativeBridge.decode("").equals(actionParameter)) {
            return null;
        }
        final List<j> actionTargets = new ArrayList<>();
        try {
            final JSONObject actionsObject = new JSONObject(actionParameter);
            JSONArray actionsArray = actionsObject.optJSONArray(NativeBridge.decode(""));
            if (actionsArray != null) {
                for (int i = 0; i < actionsArray.length(); i++) {
                    j actionTarget = j.a(actionsArray.optJSONObject(i));
                    if (actionTarget != null) {
                        actionTargets.add(actionTarget);
                    }
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, NativeBridge.decode(""), e);
        }

        return actionTargets;
    }

    /**
     * Stops at the first startActivity call that does not throw. A failing intent is logged and
     * the next one is tried.
     */
    private boolean openAppTarget() {
        List<Intent> resolvedIntents = d();
        if (resolvedIntents != null) {
            for (Intent intent : resolvedIntents) {
                try {
                    a_4.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Log.d(TAG, NativeBridge.decode(""), e);
                }
            }
        }

        return false;
    }

    /**
     * If opening c()'s URI throws, a non-empty fallback URL parameter is opened instead. The
     * method still returns false in that case, and a failing fallback is only logged.
     */
    private boolean openStoreOrFallback() {
        BrowserLauncher browserLauncher = new BrowserLauncher();
        try {
            h.a(browserLauncher, a_4, c(), c);
            return true;
        } catch (Exception e) {
            Log.d(TAG, NativeBridge.decode("") + this.uri.toString(), e);
        }

        final String fallbackUrl = uri.getQueryParameter(NativeBridge.decode(""));
        if (fallbackUrl != null && fallbackUrl.length() > 0) {
            try {
                h.a(browserLauncher, a_4, Uri.parse(fallbackUrl), c);
            } catch (Exception e) {
                Log.d(TAG, NativeBridge.decode("") + fallbackUrl, e);
            }
        }

        return false;
    }
}
