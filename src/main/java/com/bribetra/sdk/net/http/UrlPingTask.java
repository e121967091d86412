/*
 * Sends one request to the stored URL through the inherited connection helper and judges it only
 * by status code. A 404 returns quietly, any code of 500 or more throws ServerErrorException
 * carrying that code, and every other code is accepted without reading the body.
 */
package com.bribetra.sdk.net.http;

import app.loader.NativeBridge;

import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.request.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tâche de ping d'une URL
 */
public final class UrlPingTask extends HttpRequest {

    private URL url = null;
    private String query = null;

    public UrlPingTask(String query, URL url) {
        this.query = query;
        this.url = url;
    }

    @Override
    protected final void execute() throws ServerErrorException, IOException {
        HttpURLConnection con = null;

        try {
            // If openConnection throws, con stays null and the finally block skips disconnect.
            // Otherwise the connection is released even when the status check throws.
            con = super.openConnection(this.url, NativeBridge.spu(""));
            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                return;
            } else if (responseCode >= 500) {
                throw new ServerErrorException(NativeBridge.spu("") + responseCode);
            }

        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Override
    protected final String getRequestPath() {
        // With a null query the path is the bridge value alone; otherwise the query is appended to
        // a bridge value.
        return (this.query != null ? NativeBridge.spu("") + this.query : NativeBridge.spu(""));
    }
}
