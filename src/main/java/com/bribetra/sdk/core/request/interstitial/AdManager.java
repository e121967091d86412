package com.bribetra.sdk.core.request.interstitial;

import android.app.Activity;

import app.loader.NativeBridge;

import com.bribetra.sdk.BribeTraInterstitialEventListener;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.interstitial.InterstitialCallbacks;
import com.bribetra.sdk.ad.request.interstitial.InterstitialLoader;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.waterfall.AdFormat;

/**
 * Interstitiel demandé peu après le démarrage, avant qu'une publicité soit prête : il est chargé puis
 * affiché dès qu'il est prêt.
 */
public final class AdManager {

    /**
     * Prévenu quand l'interstitiel est fermé, affiché ou non.
     */
    public interface CloseListener {
        void onClosed();
    }

    private final Activity activity;
    private final InterstitialLoader loader;
    public final InterstitialCallbacks eventDispatcher;
    public CloseListener closeListener = null;
    public long startTime = 0L;

    /**
     * Écoute l'interstitiel pour l'afficher une fois chargé.
     */
    public final BribeTraInterstitialEventListener listener = new BribeTraInterstitialEventListener() {
        @Override
        public void onAdLoaded() {
            try {
                AppContext.setCurrentActivity(AdManager.this.activity);
                AdManager.this.loader.load(true, false);
            } catch (AdError e) {
                AdManager.this.finish();
                AdManager.handleError(e);
            }
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
            AdManager.this.finish();
        }

        @Override
        public void onError(String message) {
            AdManager.this.finish();
        }
    };

    public AdManager(Activity activity, CacheManager cacheManager, InterstitialCallbacks eventDispatcher, InterstitialLoader loader) {
        this.activity = activity;
        this.eventDispatcher = eventDispatcher;
        this.loader = loader;
    }

    /**
     * @return le moment où le dernier interstitiel a commencé à s'afficher
     */
    public static long getLastShowTime() {
        return MediationMonitor.getInstance().getLastLoadTime(AdFormat.INTERSTITIAL);
    }

    /**
     * Journalise l'erreur et la transmet aux listeners des interstitiels.
     */
    public static void handleError(AdError error) {
        error.log();
        InterstitialCallbacks.getInstance().onLoadError(error);
    }

    /**
     * Lance le chargement de l'interstitiel.
     */
    public void start() throws AdError {
        Logger.debug(NativeBridge.spu(""));
        this.loader.startLoad();
    }

    private void finish() {
        synchronized (this.eventDispatcher.internalListeners) {
            this.eventDispatcher.internalListeners.remove(this.listener);
        }
        if (this.closeListener != null) {
            this.closeListener.onClosed();
        }
    }
}
