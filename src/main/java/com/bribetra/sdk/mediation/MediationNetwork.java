/*
 * Lists the ad networks and builds one provider per network when the enum is first used. Each
 * constant passes a constructor reference. The enum constructor calls it and keeps null when the
 * call fails, so callers must check provider for null before using it.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.adapter.AdapterProvider;
import com.bribetra.sdk.mediation.adbuddiz.AdBuddizNetwork;
import com.bribetra.sdk.mediation.aerserv.AerServProvider;
import com.bribetra.sdk.mediation.manifest.PresageProvider;
import com.bribetra.sdk.mediation.mobvista.MobvistaNetwork;
import com.bribetra.sdk.mediation.mopub.MoPubMediation;
import com.bribetra.sdk.mediation.pubnative.PubnativeAdapter;
import com.bribetra.sdk.mediation.startapp.StartAppProvider;
import com.bribetra.sdk.mediation.tapjoy.TapjoyAdapter;
import com.bribetra.sdk.mediation.unityads.UnityAdsProvider;
import com.bribetra.sdk.mediation.vidcoin.VidCoinAdapter;
import com.bribetra.sdk.mediation.vungle.VungleAdapter;

import java.util.concurrent.Callable;

/**
 * Les réseaux intégrés au SDK. Un réseau dont la bibliothèque manque à l'application n'a pas de provider.
 */
public enum MediationNetwork {
    HOUSE(AdapterProvider::new),
    ADBUDDIZ(AdBuddizNetwork::new),
    AERSERV(AerServProvider::new),
    PRESAGE(PresageProvider::new),
    MOBVISTA(MobvistaNetwork::new),
    MOPUB(MoPubMediation::new),
    PUBNATIVE(PubnativeAdapter::new),
    STARTAPP(StartAppProvider::new),
    TAPJOY(TapjoyAdapter::new),
    UNITY_ADS(UnityAdsProvider::new),
    VIDCOIN(VidCoinAdapter::new),
    VUNGLE(VungleAdapter::new);

    public final AdNetworkProvider provider;

    /**
     * Runs once per constant during enum initialisation. A NoClassDefFoundError, raised when the
     * network's classes are absent, and any Exception from the constructor both give a null
     * provider instead of breaking the initialisation of the whole enum.
     */
    MediationNetwork(Callable<AdNetworkProvider> factory) {
        AdNetworkProvider created;
        try {
            created = factory.call();
        } catch (NoClassDefFoundError e) {
            created = null;
        } catch (Exception e) {
            created = null;
        }
        this.provider = created;
    }

    /**
     * values() returns a fresh array on every call, so changes a caller makes to it do not affect
     * other callers.
     */
    public static MediationNetwork[] getAll() {
        return MediationNetwork.values();
    }
}
