/*
 * Downloads an ad source's file over HTTP into app-private storage and notifies a listener once
 * the file is in place. The response is streamed into a temporary file, which is renamed to the
 * final file name after the copy completes. If writing fails, both names are deleted and the error
 * is rethrown. The request runs at low priority and turns 4xx and 5xx replies into exceptions, as
 * the other requests do.
 */
package com.bribetra.sdk.request;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ConnectionStreams;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class FileDownloadRequest extends HttpRequest {

    /**
     * Both file and downloadListener must be set before the request runs; the URL, the file names
     * and the callback are read from them without null checks.
     */
    public AdSource file = null;
    public DownloadListener downloadListener = null;

    @Override
    protected final void execute() throws FormattedException, ServerErrorException, IOException {
        HttpURLConnection http = null;
        try {

            http = super.openConnection(this.file.getUrl(), NativeBridge.decode(""));

            // On traite la réponse
            int statusCode = http.getResponseCode();

            // Only a 200 reply writes a file; other 2xx and 3xx codes finish without saving
            // anything or notifying the listener.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                Context context = AppContext.get();
                InputStream in = ConnectionStreams.getInputStream(http);

                AdSource file = this.file;
                OutputStream out = null;
                try {
                    out = context.openFileOutput(
                            KeyValueStore.getTempFileName(file),
                            Context.MODE_PRIVATE
                    );

                    // Copies in 1 KB chunks until read returns -1 at the end of the stream,
                    // writing only the bytes actually read each time.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    out.flush();
                    out.close();

                    // On renomme le fichier
                    context.getFileStreamPath(KeyValueStore.getTempFileName(file)).renameTo(
                            context.getFileStreamPath(KeyValueStore.getFileName(file))
                    );
                } catch (IOException e) {
                    Logger.error(NativeBridge.decode(""), e);
                    // On a write failure both the temporary and the final file are removed, so no
                    // partial or earlier copy stays behind. The exception is then rethrown to the
                    // request machinery.
                    context.getFileStreamPath(KeyValueStore.getTempFileName(file)).delete();
                    context.getFileStreamPath(KeyValueStore.getFileName(file)).delete();
                    throw e;
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

                // The listener runs only after the copy and the rename step have completed without
                // an IOException.
                this.downloadListener.onDownloaded(this.file);
            }

            if (statusCode >= 400 && statusCode < 500) {
                throw new FormattedException(statusCode);
            } else if (statusCode >= 500) {
                throw new ServerErrorException(NativeBridge.decode("") + statusCode);
            }

        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected final String getRequestPath() {
        return NativeBridge.decode("");
    }

    @Override
    protected final Priority getPriority() {
        return Priority.LOW;
    }

    public interface DownloadListener {
        void onDownloaded(AdSource file);
    }

}
