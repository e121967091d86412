package com.bribetra.sdk.ad.request;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.Initializer;
import com.bribetra.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class MediationRegistry {
    private static MediationRegistry instance = null;
    private Map<String, AdNetworkProvider> adapters = new HashMap<String, AdNetworkProvider>();
    Map<String, String> adapterVersions = new HashMap<String, String>();

    public MediationRegistry() {
        Context context = AppContext.getContext();
        Initializer.init(context);
        for (MediationAdapter adapter : MediationAdapter.getAll()) {
            AdNetworkProvider provider = adapter.provider;
            if (provider != null) {
                try {
                    this.adapterVersions.put(provider.getName(), provider.getVersion(context));
                    this.adapters.put(provider.getName(), provider);
                } catch (NoClassDefFoundError e) {
                    // network library missing from the app; skip this adapter
                }
            }
        }
        if (this.adapters.size() > 1) {
            Logger.info(NativeBridge.spu(""));
            for (AdNetworkProvider provider : this.adapters.values()) {
                if (!NativeBridge.spu("").equals(provider.getName())) {
                    Logger.info(NativeBridge.spu("") + provider.getName() + NativeBridge.spu("") + provider.getVersion(context));
                }
            }
            return;
        }
        Logger.warn(NativeBridge.spu(""));
    }

    public final synchronized AdNetworkProvider getAdapter(String str) {
        return this.adapters.get(str);
    }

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
