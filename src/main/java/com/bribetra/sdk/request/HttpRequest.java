/*
 * Base for background HTTP requests. send() hands the request to an executor chosen by its
 * priority, and run() makes one attempt by calling the subclass's execute(). A FormattedException
 * or any unexpected Throwable is reported and ends the request. A ServerErrorException or
 * IOException queues a new attempt on the same object until attemptCount reaches maxRetries.
 * Setting cancelled stops a pending attempt. onFailure marks the request finished and tells the
 * OnFailedListener unless the request was cancelled.
 */
package com.bribetra.sdk.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.cache.executor.RequestExecutors;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requête HTTP exécutée en tâche de fond, relancée en cas d'erreur réseau ou serveur.
 */
public abstract class HttpRequest implements Runnable {

    /**
     * Politique d'exécution des requêtes.
     */
    public enum ExecutionMode {
        SINGLE_THREAD,
        FIXED_POOL,
        CACHED_POOL
    }

    /**
     * Priorité d'une requête ; les requêtes de faible priorité passent une à une.
     */
    public enum Priority {
        LOW(ExecutionMode.SINGLE_THREAD),
        /**
         * NORMAL, the default returned by getPriority, runs on the fixed pool.
         */
        NORMAL(ExecutionMode.FIXED_POOL);

        final ExecutionMode mode;

        Priority(ExecutionMode mode) {
            this.mode = mode;
        }
    }

    /**
     * Écoute la fin en échec d'une requête.
     */
    public interface OnFailedListener {
        void onFailed(HttpRequest request);
    }

    public boolean cancelled = false;
    /**
     * Incremented under the object's lock at the start of each run and before execute, so the
     * first attempt sees 1.
     */
    protected int attemptCount = 0;
    /**
     * Read from the cached SDK configuration at construction; setMaxRetries can replace it before
     * sending.
     */
    private int maxRetries;
    /**
     * volatile so that isFinished, called from another thread, sees the value written on the
     * executor thread.
     */
    private volatile boolean finished = false;
    private OnFailedListener failedListener = null;

    public HttpRequest() {
        this.maxRetries = SdkConfig.getRetryLimit(CacheManager.getInstance().getValidEntry(true, true));
    }

    /**
     * Lance la requête.
     */
    public final void send() {
        this.attempt();
    }

    /**
     * Lance une tentative en tâche de fond.
     */
    protected final void attempt() {
        RequestExecutors.getInstance().getExecutor(this.getPriority().mode).execute(this);
    }

    @Override
    public final void run() {
        // The cancel check and the count update happen together under the lock. A cancelled
        // request is marked finished without running execute or notifying the listener.
        synchronized (this) {
            if (this.cancelled) {
                this.finished = true;
                return;
            }
            this.attemptCount++;
        }
        try {
            this.execute();
            this.finished = true;
        } catch (FormattedException e) {
            Logger.warn(NativeBridge.spu(""), this.getRequestPath(), e);
            this.reportError(e);
            this.onFailure(true);
        } catch (ServerErrorException | IOException e) {
            Logger.warn(NativeBridge.spu(""), this.getRequestPath(), e);
            // With maxRetries 3, failures on attempts 1 and 2 queue attempts 2 and 3; a failure on
            // attempt 3 gives 3 < 3, which is false, so the request fails. A maxRetries of 0 or 1
            // means no retry.
            if (this.attemptCount < this.maxRetries) {
                // The retry is queued on the executor again rather than run inline, and it checks
                // cancelled again when it starts.
                this.attempt();
            } else {
                this.onFailure(true);
            }
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), this.getRequestPath(), e);
            this.reportError(e);
            this.onFailure(true);
        }
    }

    /**
     * Corps de la requête, exécuté à chaque tentative.
     */
    protected abstract void execute() throws FormattedException, ServerErrorException, IOException, JSONException;

    protected abstract String getRequestPath();

    protected String getRequestKey() {
        return this.getRequestPath();
    }

    protected Priority getPriority() {
        return Priority.NORMAL;
    }

    protected void reportError(Throwable t) {
        ErrorReportingHelper.report(NativeBridge.spu(""), this.getRequestKey(), t);
    }

    /**
     * La requête a échoué pour de bon.
     *
     * @param notify prévient le listener d'échec, sauf si la requête est annulée
     */
    protected void onFailure(boolean notify) {
        this.finished = true;
        OnFailedListener listener = this.failedListener;
        // The listener was read into a local once, so the null check and the call use the same
        // reference.
        if (notify && listener != null && !this.cancelled) {
            listener.onFailed(this);
        }
    }

    protected final HttpURLConnection openConnection(URL url, String method) throws IOException {
        SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Timeouts are read from the cached SDK configuration for every connection and cast to int
        // for HttpURLConnection.
        connection.setConnectTimeout((int) SdkConfig.getConnectTimeout(config));
        connection.setReadTimeout((int) SdkConfig.getReadTimeout(config));
        // An empty method string keeps HttpURLConnection's default method, GET.
        if (method.length() > 0) {
            connection.setRequestMethod(method);
        }
        return connection;
    }

    /**
     * Ouvre une connexion POST dont le corps est le JSON donné.
     */
    protected final HttpURLConnection openJsonConnection(URL url, JSONObject json) throws IOException {
        HttpURLConnection connection = this.openConnection(url, "POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        // Fixed-length streaming sends exactly the UTF-8 byte count, so HttpURLConnection does not
        // buffer the whole body first.
        connection.setFixedLengthStreamingMode(body.length);
        // The body is written and the stream closed before the caller reads the response code.
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return connection;
    }

    public final void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public final int getRetryCount() {
        return this.attemptCount;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setOnFailedListener(OnFailedListener listener) {
        this.failedListener = listener;
    }
}
