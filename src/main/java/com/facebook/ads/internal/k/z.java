/*
 * Sends one HTTP request on a background thread and passes the outcome to a listener. a(String...)
 * skips empty or ignored URLs, appends device stats and then each query parameter, and calls send
 * up to twice. onPostExecute hands the result, or null, to listener.a(aa), and onCancelled calls
 * listener.a() instead. send stores the last response in a field that a(String...) then wraps.
 */
package com.facebook.ads.internal.k;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.DeviceStatsCollector;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * HTTP request that reports its result to a listener
 */
public class z extends AsyncTask {
  private static final String TAG = z.class.getSimpleName();
  /**
   * Matching is by exact string, so an ignored URL with anything added to it is still requested.
   */
  private static final Set<String> IGNORED_URLS = new HashSet<>();

  // URLs that are never requested
  static {
    IGNORED_URLS.add(NativeBridge.spu(""));
    IGNORED_URLS.add(NativeBridge.spu(""));
  }

  private Map<String, String> queryParams;
  private Map<String, String> postParams;
  private com.facebook.ads.internal.network.http.n response;
  private a listener;

  public interface a {
    void a(aa result);

    void a();
  }

  public z() {
    this(null, null);
  }

  public z(Map<String, String> params) {
    this(params, null);
  }

  public z(Map<String, String> params, Map<String, String> postParams) {
    // The maps are copied, so the caller's later changes to them don't alter the request.
    this.queryParams = params != null ? new HashMap<>(params) : null;
    this.postParams = postParams != null ? new HashMap<>(postParams) : null;
  }

  private boolean send(String finalUrl) {
    com.facebook.ads.internal.network.http.a client = com.facebook.ads.internal.k.a.a.b();
    boolean success = false;

    try {
      // With postParams null or empty, client.a is called with no parameters; otherwise client.b
      // receives them.
      if (postParams == null || postParams.size() == 0) {
        this.response = client.a(finalUrl, (com.facebook.ads.internal.network.http.p) null);
      } else {
        com.facebook.ads.internal.network.http.p params = new com.facebook.ads.internal.network.http.p();
        params.a(postParams);
        this.response = client.b(finalUrl, params);
      }

      // Only status 200 counts as success; any other status, even another 2xx, makes the caller
      // retry.
      if (this.response != null && this.response.a() == HttpURLConnection.HTTP_OK) {
        success = true;
      }
    } catch (Exception e) {
      // Request failures are only logged
      Log.e(TAG, NativeBridge.spu("") + finalUrl, e);
    }

    return success;
  }

  private String appendStats(String finalUrl) {
    // Stats go on before the query parameters. If collecting or formatting them throws, the URL is
    // returned unchanged.
    try {
      Map<String, String> dataMap = DeviceStatsCollector.getStatsData();
      String statsParam = h.a(dataMap);
      finalUrl = appendParam(finalUrl, NativeBridge.spu(""), statsParam);
    } catch (Exception e) {
      // An error here shouldn't affect the rest of the flow
    }

    return finalUrl;
  }

  private String appendParam(String url, String paramName, String paramValue) {
    // Nothing is appended when url, name or value is empty, so a query parameter with a null value
    // is dropped. The separator depends on whether url already contains a marker string. Only the
    // value is URL-encoded, using the platform's default charset.
    if (!TextUtils.isEmpty(url) &&
        !TextUtils.isEmpty(paramName) &&
        !TextUtils.isEmpty(paramValue)) {
      String sep = url.contains(NativeBridge.spu("")) ? NativeBridge.spu("") : NativeBridge.spu("");
      url += sep + paramName + NativeBridge.spu("") + URLEncoder.encode(paramValue);
    }

    return url;
  }

  protected aa a(String... params) {
    String url = params[0];

    if (TextUtils.isEmpty(url) || IGNORED_URLS.contains(url)) {
      return null;
    }

    String finalUrl = appendStats(url);

    if (this.queryParams != null && !this.queryParams.isEmpty()) {
      for (Map.Entry<String, String> param : this.queryParams.entrySet()) {
        finalUrl = appendParam(finalUrl, param.getKey(), param.getValue());
      }
    }

    // Two immediate attempts with no delay: if the first returns 500 and the second 200, the
    // result wraps the second response.
    int attempts = 0;
    do {
      if (send(finalUrl)) {
        return new aa(response);
      }
      attempts++;
    } while (attempts < 2);

    return null;
  }

  protected void a(aa result) {
    if (listener != null) {
      // The listener gets null both for a skipped URL and for two failed attempts, and can't tell
      // the two apart.
      listener.a(result);
    }
  }

  public void a(a listener) {
    this.listener = listener;
  }

  @Override
  protected Object doInBackground(Object[] args) {
    return a((String[]) args);
  }

  @Override
  protected void onPostExecute(Object o) {
    a((aa) o);
  }

  @Override
  protected void onCancelled() {
    if (listener != null) {
      listener.a();
    }
  }
}
