/*
 * Downloads an Asset's content to its target file on a pooled worker and tells the job's listener
 * how it went. doWork runs performDownload, which bumps the asset's fail counter, picks
 * downloadHttp or downloadFile by the key's prefix, and maps the outcome to onDownloaded,
 * onRejected or onFailure. Both download methods copy into a temporary file, move it onto the
 * target, then load the asset if it is not ready. A release before the copy returns false at once,
 * and one seen during or after the copy also deletes the target.
 */
package com.bribetra.sdk.download;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.core.thread.PooledTask;
import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ConnectionStreams;
import com.bribetra.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Tâche encapsulant la logique de téléchargement.
 */
public final class DownloadTask extends PooledTask {

    /**
     * Holds the asset to fetch and the listener to notify; set by the constructor and read by
     * performDownload and reportFailure.
     */
    private DownloadJob job = null;

    public DownloadTask(DownloadJob downloadJob) {
        this.job = downloadJob;
    }


    /**
     * Shared by the catch branches of performDownload; failureCount is asset.failCount after this
     * attempt's increment, recognizedException is true only for a ServerErrorException, and
     * dueToNetwork is true for ServerErrorException and other IOExceptions.
     */
    private void reportFailure(int failureCount, boolean recognizedException, boolean dueToNetwork) {
        // On reserve la tache avant de signaler l'echec du telechargement.
        this.reserve();
        // On peut desormais signaler l'echec du telechargement a l'ecouteur
        this.job.listener.onFailure(this.job, failureCount, recognizedException, dueToNetwork);
    }


    /**
     * Returns true only when the asset was not released, the server answered 200 and the body now
     * sits in asset.file. Status 400 to 499, and codes below 400 other than 200, throw
     * FormattedException; 500 and above throw ServerErrorException. An InterruptedIOException such
     * as a read timeout is swallowed and yields false.
     */
    private static boolean downloadHttp(final Asset asset) throws
            FormattedException,
            ServerErrorException,
            IOException {
        boolean handled = false;
        if (!asset.released.get()) {
            final Context ctx = AppContext.get();
            // On telecharge dans un fichier temporaire, puis on le renomme en fichier cible de l'Asset.
            final File targetFile = asset.file;
            File tmpFile = null;
            HttpURLConnection conn = null;
            FileOutputStream output = null;
            boolean failure = true;
            try {
                tmpFile = KeyValueStore.getTempFile(ctx);
                final URL url = new URL(asset.key);
                conn = (HttpURLConnection) url.openConnection();
                if (asset.source != null) {
                    // The header is sent only when the asset names a source; its name comes from
                    // NativeBridge.spu.
                    conn.setRequestProperty(NativeBridge.spu(""), asset.source);
                }
                // A null timeout leaves the connection's default in place.
                if (asset.connectTimeout != null) {
                    conn.setConnectTimeout(asset.connectTimeout);
                }
                if (asset.readTimeout != null) {
                    conn.setReadTimeout(asset.readTimeout);
                }

                // getResponseCode connects and sends the request, so the header and timeouts must
                // be set before it.
                final int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream input = ConnectionStreams.getInputStream(conn);
                    output = new FileOutputStream(tmpFile.getAbsolutePath());
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    // The released flag is checked before each 1024-byte read, so a release stops
                    // the copy after at most one more chunk; the partial file is still moved onto
                    // the target and then removed by the check after the finally block.
                    while (!asset.released.get() && ((bytesRead = input.read(buffer)) != -1)) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.close();
                    targetFile.delete();
                    tmpFile.renameTo(targetFile);

                    if (!asset.isReady()) {
                        asset.load();
                    }
                    failure = false;
                } else if (responseCode >= 400 && responseCode < 500) {
                    throw new FormattedException(responseCode);
                } else if (responseCode >= 500) {
                    // The message is a NativeBridge.spu prefix followed by the status, so a 503
                    // reply ends in 503.
                    throw new ServerErrorException(NativeBridge.spu("") + responseCode);
                } else {
                    throw new FormattedException(responseCode);
                }
            } catch (InterruptedIOException e) {
                // telechargement interrompu : traite comme un echec
            } finally {
                // Runs on success, on a thrown status exception and on an interrupted read; after
                // a successful rename the temporary path no longer names a file, so the delete
                // mostly clears partial copies.
                if (conn != null) {
                    conn.disconnect();
                }
                if (tmpFile != null) {
                    tmpFile.delete();
                }
                // output was already closed on the success path; closing again covers a failed
                // write, and any error is ignored.
                if (output != null) {
                    try {
                        output.close();
                    } catch (Throwable e) {
                        //NOP
                    }
                }
            }

            // Reached only when nothing but InterruptedIOException was thrown; a read timeout
            // leaves failure true, so the target is deleted and false is returned.
            if (asset.released.get() || failure) {
                targetFile.delete();
            } else {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Same temporary-file copy as downloadHttp, used for keys starting with the NativeBridge.spu
     * prefix. Non-HTTP connections count as 200. For HTTP ones, a status below 400 other than 200
     * throws FormattedException, while 400 and above fall through to getInputStream, which throws
     * an IOException for such codes.
     */
    private static boolean downloadFile(final Asset asset) throws FormattedException, IOException {
        boolean handled = false;
        if (!asset.released.get()) {
            final Context ctx = AppContext.get();
            // On telecharge dans un fichier temporaire, puis on le renomme en fichier cible de l'Asset.
            final File targetFile = asset.file;
            File tmpFile = null;
            FileOutputStream fos = null;
            boolean failure = true;
            InputStream input = null;
            try {
                tmpFile = KeyValueStore.getTempFile(ctx);
                final URL url = new URL(asset.key);
                URLConnection connection = url.openConnection();
                int responseCode = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : HttpURLConnection.HTTP_OK;
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode < 400) {
                    throw new FormattedException(responseCode);
                }
                input = connection.getInputStream();
                fos = new FileOutputStream(tmpFile.getAbsolutePath());

                byte[] buffer = new byte[8192];

                int count;
                while ((!asset.released.get()) && ((count = input.read(buffer)) != -1)) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                targetFile.delete();
                tmpFile.renameTo(targetFile);

                if (!asset.isReady()) {
                    asset.load();
                }

                failure = false;
            } catch (InterruptedIOException e) {
                // telechargement interrompu : traite comme un echec
            } finally {
                // Both streams are closed here whichever way the try block ends, and close errors
                // are ignored.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable e) {
                        //NOP
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e) {
                        //NOP
                    }
                }

                if (tmpFile != null) {
                    tmpFile.delete();
                }
            }

            // Same outcome rule as downloadHttp: a release or an interrupted read deletes the
            // target and returns false.
            if (asset.released.get() || failure) {
                targetFile.delete();
            } else {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Effectue l'action de téléchargement.
     *
     * @return vrai si le téléchargement est réussit, faux sinon.
     */
    private boolean performDownload() {
        boolean success = false;

        final Asset asset = this.job.asset;
        // -1 remains only if the increment itself throws; otherwise it is this attempt's count,
        // e.g. a counter at 2 becomes 3.
        int failureCount = -1;

        try {
            // On incremente le compteur de tentative
            failureCount = asset.failCount.incrementAndGet();
            Logger.debug(NativeBridge.spu(""), asset.getKey(),
                    failureCount, asset.key);

            // On telecharge le fichier
            if (!asset.key.startsWith(NativeBridge.spu("")))
                success = downloadHttp(asset);
            else {
                // Keys without the NativeBridge.spu prefix take the HTTP path above; keys with it
                // go through downloadFile.
                success = downloadFile(asset);
            }
            // false covers a released asset and an interrupted read, which become onRejected
            // rather than onFailure.
            if (success) {
                Logger.debug(NativeBridge.spu(""), asset.getKey(), asset.key);
                // On signale le succès du téléchargement à l'ecouteur
                this.reserve();
                this.job.listener.onDownloaded(this.job);
            } else {
                // On signale un rejet du téléchargement à l'ecouteur
                this.reserve();
                this.job.listener.onRejected(this.job);
            }
        } catch (FormattedException e) {
            Logger.error(NativeBridge.spu(""), e.getMessage(), asset.key);
            // On signale l'echec du telechargement a l'ecouteur
            reportFailure(failureCount, false, false);
        } catch (ServerErrorException e) {
            Logger.error(NativeBridge.spu(""), e.getMessage(), asset.key);
            // On signale l'echec du telechargement a l'ecouteur
            reportFailure(failureCount, true, true);
        } catch (IOException e) {
            // IOExceptions other than the status exceptions above, such as connect errors or a 4xx
            // met by downloadFile, are reported as network failures.
            Logger.error(NativeBridge.spu(""), e.getClass().getName(), e.getMessage(), asset.key);
            // On signale l'echec du telechargement a l'ecouteur
            reportFailure(failureCount, false, true);
        } catch (Throwable e) {
            // Anything else, including exceptions thrown by the listener callbacks above, is
            // logged, sent to ErrorReportingHelper and reported as an unrecognized, non-network
            // failure.
            Logger.error(NativeBridge.spu(""), asset.key, e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
            // On signale l'echec du telechargement a l'ecouteur
            reportFailure(failureCount, false, false);
        }

        return success;
    }


    /**
     * The boolean result is not used here; the outcome reaches others only through the listener.
     */
    @Override
    protected final void doWork() {
        this.performDownload();
    }

}
