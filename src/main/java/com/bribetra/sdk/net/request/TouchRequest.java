/*
 * Sends a touch report for an ad response as a JSON POST to the request URL. It adds the
 * response's identifier and url, a token, a start time and, when set, a last-seen time to the
 * device information that DeviceInfoRequest builds. No response body is read; only the status code
 * is checked.
 */
package com.bribetra.sdk.net.request;

import static app.loader.NativeBridge.spu;

import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.request.DeviceInfoRequest;
import com.bribetra.sdk.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class TouchRequest extends DeviceInfoRequest {

	public AdResponse response = null;
	public String token = null;
	public Long startTime = null;
	public Long lastSeen = null;

	@Override
	protected final JSONObject buildRequestJson() throws JSONException {
		JSONObject result = super.buildRequestJson();
		// response must be set before sending, since its fields are read here without a null
		// check.
		result.put(spu(""), this.response.identifier);
		result.put(spu(""), this.response.url);
		result.put(spu(""), this.token);
		result.put(spu(""), this.startTime);
		// lastSeen is written only when it has been set.
		if (this.lastSeen != null) {
			result.put(spu(""), this.lastSeen);
		}
		return result;
	}

	@Override
	protected final void execute() throws FormattedException, ServerErrorException, IOException, JSONException {
		HttpURLConnection conn = null;
		try {
			conn = this.openJsonConnection(NetworkUtils.getRequestUrl(), this.buildRequestJson());
			int responseCode = conn.getResponseCode();
			// Erreur format
			if (responseCode >= 400 && responseCode < 500) {
				throw new FormattedException(responseCode);
			}
			// Erreur serveur
			else if (responseCode >= 500) {
				throw new ServerErrorException(spu("") + responseCode);
			}
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection on success and on every
				// exception.
				conn.disconnect();
			}
		}
	}

	@Override
	protected final String getRequestPath() {
		return spu("");
	}

}
