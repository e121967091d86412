package com.bribetra.sdk.mediation;

import java.util.concurrent.Callable;

/**
 * Les réseaux intégrés au SDK. Un réseau dont la bibliothèque manque à l'application n'a pas de provider.
 */
public enum MediationNetwork {
    ;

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
