package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.adbuddiz.AdBuddizNetwork;
import com.bribetra.sdk.mediation.aerserv.AerServProvider;
import com.bribetra.sdk.mediation.manifest.PresageProvider;

import java.util.concurrent.Callable;

/**
 * Les réseaux intégrés au SDK. Un réseau dont la bibliothèque manque à l'application n'a pas de provider.
 */
public enum MediationNetwork {
    ADBUDDIZ(AdBuddizNetwork::new),
    AERSERV(AerServProvider::new),
    PRESAGE(PresageProvider::new);

    public final AdNetworkProvider provider;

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

    public static MediationNetwork[] getAll() {
        return MediationNetwork.values();
    }
}
