/*
 * Wraps Mobvista's MVInterstitialHandler behind the SDK's InterstitialAdapter contract. The
 * network creates the adapter and sets the activity. configure() must run before load(), because
 * load() reads the unit id from the parsed params. load() builds a handler and starts a preload,
 * and the inner listener then sets the loaded flag and reports the load result to the mediation
 * listener. Show, click and close events go to the interstitial listener, and isReady() needs both
 * a handler and a completed load.
 */
package com.bribetra.sdk.mediation.mobvista;

import android.app.Activity;

import app.loader.nsBDL;

import com.bribetra.sdk.error.DetailException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.util.diagnostics.ManifestChecker;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MobvistaInterstitialAdapter implements InterstitialAdapter {

    // Attribut

    private MobvistaNetwork network;
    /**
     * Set only by the load-success callback and cleared only by destroy(); a load failure leaves
     * it unchanged.
     */
    boolean loaded = false;

    private MobvistaAdParams params = null;
    Activity activity;
    /**
     * Receives load outcomes, while adListener receives show, click and close events; either may
     * be null, and each callback checks before calling.
     */
    MediationListener listener = null;
    private MVInterstitialHandler interstitialHandler;
    com.bribetra.sdk.mediation.interstitial.InterstitialListener adListener = null;

    // Implémentation

    public MobvistaInterstitialAdapter(MobvistaNetwork network) {
        super();
        this.network = network;
    }

    /**
     * Each method turns one Mobvista interstitial event into the matching SDK listener call,
     * wrapping failure messages in a NETWORK-type AdError.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {

        @Override
        public final void onInterstitialLoadFail(String msg) {
            AdError adError = new AdError(
                    MobvistaInterstitialAdapter.this,
                    AdError.AdErrorType.NETWORK,
                    msg
            );
            if (MobvistaInterstitialAdapter.this.listener != null) {
                MobvistaInterstitialAdapter.this.listener.onAdLoadFailed(adError);
            }
        }

        @Override
        public final void onInterstitialLoadSuccess() {
            // The flag is set before notifying, so a listener that calls isReady() from onAdLoaded
            // already sees true.
            MobvistaInterstitialAdapter.this.loaded = true;
            if (MobvistaInterstitialAdapter.this.listener != null) {
                MobvistaInterstitialAdapter.this.listener.onAdLoaded();
            }
        }

        @Override
        public final void onInterstitialShowFail(String msg) {
            AdError adError = new AdError(
                    MobvistaInterstitialAdapter.this,
                    AdError.AdErrorType.NETWORK,
                    msg
            );
            if (MobvistaInterstitialAdapter.this.adListener != null) {
                MobvistaInterstitialAdapter.this.adListener.onAdShowFailed(MobvistaInterstitialAdapter.this, adError);
            }
        }

        @Override
        public final void onInterstitialShowSuccess() {
            if (MobvistaInterstitialAdapter.this.adListener != null) {
                MobvistaInterstitialAdapter.this.adListener.onAdShown();
            }
        }

        @Override
        public final void onInterstitialAdClick() {
            if (MobvistaInterstitialAdapter.this.adListener != null) {
                MobvistaInterstitialAdapter.this.adListener.onAdClicked(MobvistaInterstitialAdapter.this);
            }
        }

        @Override
        public final void onInterstitialClosed() {
            if (MobvistaInterstitialAdapter.this.adListener != null) {
                MobvistaInterstitialAdapter.this.adListener.onAdapterClosed(MobvistaInterstitialAdapter.this);
            }
        }
    };

    @Override
    public final void checkIntegration() {
        // Built from the network name and the activity stored by setActivity, which
        // createInterstitialAdapter sets right after construction.
        ManifestChecker mc = new ManifestChecker(
                this.network.getNetworkName(),
                this.activity
        );

        Map<String, String> m = new HashMap<>();
        m.put(
                nsBDL.spu(""),
                nsBDL.spu("")
        );

        mc.checkActivity(
                nsBDL.spu(""),
                m
        );

        mc.checkPermission(
                nsBDL.spu("")
        );

        mc.checkPermission(
                nsBDL.spu("")
        );

        mc.throwIfProblems();
    }

    @Override
    public final boolean isSupported(int adScreenOrientation) {
        return false;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setMediationListener(MediationListener l) {
        this.listener = l;
    }

    @Override
    public final void setAdEventListener(MediationAdEvent adEvent) {
    }

    @Override
    public final void setInterstitialListener(com.bribetra.sdk.mediation.interstitial.InterstitialListener listener) {
        this.adListener = listener;
    }

    @Override
    public final void configure(JSONObject params) throws FormatException {
        // A null config is rejected with a DetailException naming the network; otherwise
        // MobvistaAdParams may still throw FormatException when a key is missing.
        if (params == null) {
            throw new DetailException(this.network.getNetworkName());
        } else {
            this.params = new MobvistaAdParams(params);
        }
    }

    @Override
    public final AdNetworkSettings getSettings() {
        return this.params;
    }

    @Override
    public final void load() {
        Map<String, Object> map = new HashMap<>();
        // Only the unit id goes into the handler's property map; the secret is not used by this
        // adapter.
        map.put(nsBDL.spu(""), this.params.unitId);
        // A new handler is built on each load() call from the stored activity's application
        // context, so setActivity() and configure() must have run first.
        this.interstitialHandler = new MVInterstitialHandler(
                this.activity.getApplicationContext(),
                map
        );
        this.interstitialHandler.setInterstitialListener(this.interstitialListener);
        // The listener was registered on the previous line, so the preload outcome reaches
        // interstitialListener.
        this.interstitialHandler.preload();
    }

    @Override
    public final boolean isReady() {
        // False before any successful load and after destroy(); a handler that exists but has not
        // reported success is not ready.
        return this.interstitialHandler != null && this.loaded;
    }

    @Override
    public final void destroy() {
        // With the handler gone and the flag cleared, isReady() stays false until a later load
        // succeeds.
        this.interstitialHandler = null;
        this.loaded = false;
    }

    @Override
    public final AdNetworkProvider getProvider() {
        return this.network;
    }

    @Override
    public final void show() {
        // Requires a handler from load(); isReady() reports whether one exists and has finished
        // loading.
        this.interstitialHandler.show();
    }

}
