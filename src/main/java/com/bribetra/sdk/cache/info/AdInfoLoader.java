package com.bribetra.sdk.cache.info;

import android.content.Context;

import com.bribetra.sdk.targeting.AdvertisingInfo;

/**
 * Récupère en tâche de fond l'identifiant publicitaire de l'appareil.
 */
public final class AdInfoLoader {

    private static AdInfoLoader instance = null;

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
        new Thread(new AdInfoLoader$1(this, activity.getApplicationContext())).start();
    }

    /**
     * @return le dernier identifiant récupéré, ou null
     */
    public final AdvertisingInfo getAdvertisingId() {
        return this.advertisingInfo;
    }
}
