/*
 * Pings a single URL through HttpRequest's connection handling and checks only the status code.
 * Any 5xx code becomes a ServerErrorException, and the connection is always disconnected
 * afterwards.
 */
package com.bribetra.sdk.net.request;

import static app.loader.NativeBridge.spu;

import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.request.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlPingRequest extends HttpRequest {

	/**
	 * Must be set before execute; a null or malformed value fails in new URL with an IOException
	 * subtype.
	 */
	public String url;
	/**
	 * Drapeau (active) de la réponse dont vient le ping.
	 */
	public boolean active = false;

	public UrlPingRequest() {
		super();
		// Passes a limit of 5 retries to the base request.
		super.setMaxRetries(5);
	}

	@Override
	protected final void execute() throws ServerErrorException, IOException {
		HttpURLConnection conn = null;
		try {
			URL urlObj = new URL(this.url);
			conn = super.openConnection(urlObj, spu(""));
			// The body is never read, and any status code below 500, including 4xx, counts as
			// success.
			int responseCode = conn.getResponseCode();
			// Erreur serveur
			if (responseCode >= 500) {
				throw new ServerErrorException(spu("") + responseCode);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected final String getRequestPath() {
		return spu("");
	}
}
