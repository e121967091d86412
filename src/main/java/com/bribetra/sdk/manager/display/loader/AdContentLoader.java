/*
 * Downloads every source of an ad response that has a URL and reports the outcome to a listener on
 * the main thread. load captures the listener set by setListener and starts one download per
 * source. It posts onAdEvent and then onLoaded when the last download succeeds, or onError when a
 * download fails. isLoaded checks the same sources against the app's files, and replacing or
 * clearing the listener drops results that are still on their way.
 */
package com.bribetra.sdk.manager.display.loader;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.request.FileDownloadRequest;
import com.bribetra.sdk.request.HttpRequest;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;
import com.bribetra.sdk.util.AdSourceFinder;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.ListenerNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Charge le contenu d'une réponse maison avant son affichage : télécharge dans les fichiers de l'application
 * les sources du type de son mode d'affichage (la page web, ou le document publicitaire).
 */
public final class AdContentLoader {

    /**
     * Suit le chargement, sur le thread principal.
     */
    public interface Listener {
        /**
         * Le contenu est récupéré.
         */
        void onAdEvent();

        void onError(Exception e);

        /**
         * La publicité peut être affichée.
         */
        void onLoaded();
    }

    private final TrackerType trackerType;
    /**
     * Volatile because the owner writes it and the main thread reads it again to drop stale
     * results.
     */
    private volatile Listener listener = null;

    public AdContentLoader(TrackerType trackerType) {
        this.trackerType = trackerType;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Télécharge les sources du contenu ; la fin est dite au listener posé avant, s'il l'est toujours.
     */
    public final void load(AdResponse response) {
        // Captured once, so every result of this call is tied to the listener current at its
        // start, which means setListener must come before load.
        final Listener listener = this.listener;
        List<AdSource> sources = new ArrayList<>();
        for (AdSource source : AdSourceFinder.find(response, this.trackerType, false)) {
            if (source.hasUrl()) {
                sources.add(source);
            }
        }
        // Shared countdown of pending downloads, held in an array so the callbacks can change it.
        // With 3 sources it goes 3, 2, 1, 0, and only the third success notifies.
        final int[] remaining = {sources.size()};
        // With no source to fetch, the content counts as present at once, and the loop below sends
        // no request.
        if (sources.isEmpty()) {
            this.notifyListener(listener, null);
        }
        for (AdSource source : sources) {
            FileDownloadRequest request = new FileDownloadRequest();
            request.file = source;
            request.downloadListener = new FileDownloadRequest.DownloadListener() {
                @Override
                public void onDownloaded(AdSource file) {
                    // The lock stops two concurrent completions from both seeing the same count,
                    // so exactly one of them reaches zero.
                    synchronized (remaining) {
                        remaining[0]--;
                        if (remaining[0] > 0) {
                            return;
                        }
                    }
                    AdContentLoader.this.notifyListener(listener, null);
                }
            };
            request.setOnFailedListener(new HttpRequest.OnFailedListener() {
                @Override
                public void onFailed(HttpRequest failed) {
                    // A failure does not touch the countdown, so after one failure onLoaded is not
                    // posted for this call.
                    AdContentLoader.this.notifyListener(listener, new IOException(NativeBridge.spu("")));
                }
            });
            request.send();
        }
    }

    /**
     * @return vrai si toutes les sources du contenu sont dans les fichiers de l'application
     */
    public final boolean isLoaded(AdResponse response) {
        Context context = AppContext.get();
        for (AdSource source : AdSourceFinder.find(response, this.trackerType, false)) {
            // Sources without a URL are skipped, so a response with none counts as loaded.
            if (source.hasUrl() && !context.getFileStreamPath(KeyValueStore.getFileName(source)).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param error l'erreur du chargement, ou null quand le contenu est là
     */
    private void notifyListener(final Listener listener, final Exception error) {
        ListenerNotifier.runOnMainThread(NativeBridge.spu(""), new Runnable() {
            @Override
            public void run() {
                // Drops the result when no listener was set at load time, or when the listener has
                // since been replaced or cleared, for example by setListener(null).
                if (listener == null || listener != AdContentLoader.this.listener) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    // Success always fires onAdEvent before onLoaded, so the content is handed
                    // over before the ad is declared displayable.
                    listener.onAdEvent();
                    listener.onLoaded();
                }
            }
        });
    }
}
