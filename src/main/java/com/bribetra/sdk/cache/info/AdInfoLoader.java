/*
 * Fetches the device advertising info on a background thread and stores it on the main thread.
 * setActivity starts a FetchTask, which picks a provider by device manufacturer, reads the info,
 * and posts a StoreTask that writes it into the shared loader. getAdvertisingId returns whatever
 * was stored last, so it is null until the first fetch has completed.
 */
package com.bribetra.sdk.cache.info;

import android.content.Context;
import android.os.Build;

import app.loader.NativeBridge;

import com.bribetra.sdk.targeting.AdvertisingInfo;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;

/**
 * Récupère en tâche de fond l'identifiant publicitaire de l'appareil.
 */
public final class AdInfoLoader {

    private static AdInfoLoader instance = null;

    /**
     * Written only by StoreTask on the main thread, and stays null when every fetch fails.
     */
    AdvertisingInfo advertisingInfo = null;

    public static AdInfoLoader getInstance() {
        if (AdInfoLoader.instance == null) {
            synchronized (AdInfoLoader.class) {
                if (AdInfoLoader.instance == null) {
                    AdInfoLoader.instance = new AdInfoLoader();
                }
            }
        }
        return AdInfoLoader.instance;
    }

    /**
     * Lance la récupération hors du thread principal.
     */
    public final void setActivity(Context activity) {
        // Each call starts a new thread and keeps only the application Context, not the Activity;
        // activity must not be null.
        new Thread(new FetchTask(this, activity.getApplicationContext())).start();
    }

    /**
     * @return le dernier identifiant récupéré, ou null
     */
    public final AdvertisingInfo getAdvertisingId() {
        return this.advertisingInfo;
    }

    /**
     * Lit l'identifiant hors du thread principal, puis le remet au chargeur sur le thread principal.
     */
    static final class FetchTask implements Runnable {
        final AdInfoLoader loader;
        final Context context;

        FetchTask(AdInfoLoader loader, Context context)
        {
            this.loader = loader;
            this.context = context;
        }

        @Override
        public final void run()
        {
            try
            {
                // One manufacturer gets the SecureSettingsInfoProvider, and every other device
                // gets the ServiceInfoProvider.
                AdvertisingInfo info = (NativeBridge.spu("").equalsIgnoreCase(Build.MANUFACTURER)
                        ? new SecureSettingsInfoProvider()
                        : new ServiceInfoProvider()
                        ).getInfo(context);
                ListenerNotifier.runOnMainThread(NativeBridge.spu(""),
                        new StoreTask(loader, context, info));
            }
            catch (Throwable t)
            {
                // Any failure, including inside a provider, is logged and leaves the stored info
                // unchanged.
                Logger.error(NativeBridge.spu(""), t);
            }
        }
    }

    /**
     * Garde l'identifiant lu dans le chargeur.
     */
    static final class StoreTask implements Runnable {
        final AdInfoLoader loader;
        final Context context;
        final AdvertisingInfo info;

        StoreTask(AdInfoLoader loader, Context context, AdvertisingInfo info)
        {
            this.loader = loader;
            this.context = context;
            this.info = info;
        }

        @Override
        public final void run()
        {
            loader.advertisingInfo = info;
        }
    }
}
