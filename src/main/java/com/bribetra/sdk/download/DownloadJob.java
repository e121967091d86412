/*
 * Pairs the asset being downloaded with the listener that receives its one outcome: downloaded,
 * rejected, or failed with a failure count and flags describing the cause.
 */
package com.bribetra.sdk.download;

import com.bribetra.sdk.asset.Asset;

/**
 * Téléchargement d'un Asset, exécuté par une DownloadTask.
 */
public final class DownloadJob {

    /**
     * Reçoit l'issue du téléchargement.
     */
    public interface Listener {
        void onDownloaded(DownloadJob job);

        void onRejected(DownloadJob job);

        void onFailure(DownloadJob job, int failureCount, boolean recognizedException, boolean dueToNetwork);
    }

    public final Asset asset;
    public final Listener listener;

    public DownloadJob(Asset asset, Listener listener) {
        this.asset = asset;
        this.listener = listener;
    }
}
