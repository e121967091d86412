/*
 * setParams stores the ad's package name, addresses and ids, and register then listens app-wide
 * for package installs. When onReceive sees the install of that package, it unregisters itself,
 * sends one report built from the stored values (each URL-encoded) and runs the onInstalled
 * callback.
 */
package com.appnext.banners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.loader.NativeBridge;

import com.appnext.core.AppnextUtil;

/**
 * After a click to the store, waits for the ad's app to be installed and reports the install to the ad server.
 */
public class ClickTracker extends BroadcastReceiver {

    private String packageName;
    private String url;
    private String type;
    private String bannerId;
    private String placementId;
    private String tid;
    private String vid;
    private String auid;
    private Runnable onInstalled;

    public void setParams(String packageName, String url, String type, String bannerId, String placementId,
                          String tid, String vid, String auid, Runnable onInstalled) {
        this.packageName = packageName;
        this.url = url;
        this.type = type;
        this.bannerId = bannerId;
        this.placementId = placementId;
        this.tid = tid;
        this.vid = vid;
        this.auid = auid;
        this.onInstalled = onInstalled;
    }

    /**
     * Call setParams first: onReceive compares installs against packageName, and a null one never
     * matches. Registering on the application context keeps the receiver alive after the activity
     * that registered it is gone.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(this, filter);
    }

    /**
     * Only call this while registered. Android throws IllegalArgumentException for a receiver that
     * isn't registered, and that includes one onReceive has already removed.
     */
    public void unregister(Context context) {
        context.getApplicationContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || !data.getSchemeSpecificPart().equals(packageName)) {
            return;
        }
        // Unregistering before reporting makes the report go out only once, even if more install
        // broadcasts arrive.
        unregister(context);
        AppnextUtil.send(NativeBridge.spu("") + AppnextUtil.encode(packageName) + NativeBridge.spu("") + AppnextUtil.encode(url)
                + NativeBridge.spu("") + AppnextUtil.encode(type) + NativeBridge.spu("") + AppnextUtil.encode(bannerId)
                + NativeBridge.spu("") + AppnextUtil.encode(placementId) + NativeBridge.spu("") + AppnextUtil.encode(tid)
                + NativeBridge.spu("") + AppnextUtil.encode(vid) + NativeBridge.spu("") + AppnextUtil.encode(auid));
        if (onInstalled != null) {
            onInstalled.run();
        }
    }
}
