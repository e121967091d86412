/*
 * Builds two maps keyed by network name, one holding each AdNetworkProvider and one its SDK
 * version, by walking every MediationNetwork that has a provider. getInstance builds it once. The
 * version map is package-visible so AdRequestManager can send it with each request, and
 * getProvider looks providers up by name.
 */
package com.bribetra.sdk.ad.request;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class MediationRegistry {
    private static volatile MediationRegistry instance = null;
    private Map<String, AdNetworkProvider> providers = new HashMap<String, AdNetworkProvider>();
    Map<String, String> adapterVersions = new HashMap<String, String>();

    public MediationRegistry() {
        Context context = AppContext.get();
        AppContext.set(context);
        for (MediationNetwork network : MediationNetwork.getAll()) {
            AdNetworkProvider provider = network.provider;
            if (provider != null) {
                // If getSdkVersion throws NoClassDefFoundError, neither map gets the network, so
                // the two maps stay in step.
                try {
                    this.adapterVersions.put(provider.getNetworkName(), provider.getSdkVersion(context));
                    this.providers.put(provider.getNetworkName(), provider);
                } catch (NoClassDefFoundError e) {
                    // network library missing from the app; skip this adapter
                }
            }
        }
        // With more than one provider, each provider except the one named by the NativeBridge
        // string is logged with its version; otherwise only a warning is logged.
        if (this.providers.size() > 1) {
            Logger.info(NativeBridge.spu(""));
            for (AdNetworkProvider provider : this.providers.values()) {
                if (!NativeBridge.spu("").equals(provider.getNetworkName())) {
                    Logger.info(NativeBridge.spu("") + provider.getNetworkName() + NativeBridge.spu("") + provider.getSdkVersion(context));
                }
            }
            return;
        }
        Logger.warn(NativeBridge.spu(""));
    }

    public final synchronized AdNetworkProvider getProvider(String networkName) {
        return this.providers.get(networkName);
    }

    /**
     * Double-checked locking on a volatile field, so at most one registry is built.
     */
    public static MediationRegistry getInstance() {
        if (instance == null) {
            synchronized (MediationRegistry.class) {
                if (instance == null) {
                    instance = new MediationRegistry();
                }
            }
        }
        return instance;
    }
}
