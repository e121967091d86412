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
  private static final String a_4 = z.class.getSimpleName();
  private static final Set<String> b = new HashSet<>();

  // URLs that are never requested
  static {
    b.add(NativeBridge.spu(""));
    b.add(NativeBridge.spu(""));
  }

  private Map<String, String> c;
  private Map<String, String> d;
  private com.facebook.ads.internal.network.http.n e;
  private a f;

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
    this.c = params != null ? new HashMap<>(params) : null;
    this.d = postParams != null ? new HashMap<>(postParams) : null;
  }

  private boolean a(String finalUrl) {
    com.facebook.ads.internal.network.http.a client = com.facebook.ads.internal.k.a.a.b();
    boolean success = false;

    try {
      if (d == null || d.size() == 0) {
        this.e = client.a(finalUrl, (com.facebook.ads.internal.network.http.p) null);
      } else {
        com.facebook.ads.internal.network.http.p params = new com.facebook.ads.internal.network.http.p();
        params.a(d);
        this.e = client.b(finalUrl, params);
      }

      if (this.e != null && this.e.a() == HttpURLConnection.HTTP_OK) {
        success = true;
      }
    } catch (Exception e) {
      // Request failures are only logged
      Log.e(a_4, NativeBridge.spu("") + finalUrl, e);
    }

    return success;
  }

  private String b(String finalUrl) {
    try {
      Map<String, String> dataMap = DeviceStatsCollector.getStatsData();
      String statsParam = h.a(dataMap);
      finalUrl = a(finalUrl, NativeBridge.spu(""), statsParam);
    } catch (Exception e) {
      // An error here shouldn't affect the rest of the flow
    }

    return finalUrl;
  }

  private String a(String url, String paramName, String paramValue) {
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

    if (TextUtils.isEmpty(url) || b.contains(url)) {
      return null;
    }

    String finalUrl = b(url);

    if (this.c != null && !this.c.isEmpty()) {
      for (Map.Entry<String, String> param : this.c.entrySet()) {
        finalUrl = a(finalUrl, param.getKey(), param.getValue());
      }
    }

    int attempts = 0;
    do {
      if (a(finalUrl)) {
        return new aa(e);
      }
      attempts++;
    } while (attempts < 2);

    return null;
  }

  protected void a(aa result) {
    if (f != null) {
      f.a(result);
    }
  }

  public void a(a listener) {
    this.f = listener;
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
    if (f != null) {
      f.a();
    }
  }
}
