/*
 * Runs HTTP requests over HttpURLConnection with retries, timeouts, custom headers and optional
 * certificate and hostname checks. a(l) is the retrying entry point: each attempt sets the connect
 * timeout from a Fibonacci backoff table, then calls the four-argument a. That call opens the
 * connection through the q in field a, applies method, timeouts and headers, connects, validates,
 * writes the body and reads the response or error stream. The connected flag it sets lets
 * a(Throwable, long) tell connect timeouts from read timeouts. b(l) makes a single attempt and
 * returns null on failure, and a(l, b) hands the request to an asynchronous runner.
 */
package com.facebook.ads.internal.network.http;

import android.os.Build;
import android.util.Log;

import app.loader.NativeBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

public class a {

    private static int[] backoffSeconds = new int[20];

    private static final String TAG = a.class.getSimpleName();

    private boolean connected;

    protected final d b = new e();
    /**
     * Logger. The default g reports a() as false, so every logging branch in this class is skipped
     * unless another r is set.
     */
    protected r c = new g();
    /**
     * Connect timeout in milliseconds, also used as the pause between retries; a(l) overwrites it
     * with the backoff value at the start of each attempt.
     */
    protected int d = 2000;
    /**
     * Read timeout in milliseconds, used by a(Throwable, long) once the connection is up.
     */
    protected int e = 8000;
    /**
     * b(int) keeps this within 1 to 18, so backoff lookups stay inside the 20-entry table.
     */
    private int maxRetries = 3;
    /**
     * Sorted by name; adding a name again replaces its value.
     */
    private Map<String, String> headers = new TreeMap<String, String>();
    /**
     * Null or empty disables the pinning check; the same holds for trustedHostnames.
     */
    private Set<String> pinnedCertificates;
    private Set<String> trustedHostnames;
    protected final q a = new f() {
    };

    static {
        setPreFroyoProperty();
        // Backoff per attempt, in seconds: 1, 2, 3, 5, 8, ... from the third entry on
        backoffSeconds[1] = 1;
        for (int index = 2; index < backoffSeconds.length; index++) {
            backoffSeconds[index] = backoffSeconds[index - 1] + backoffSeconds[index - 2];
        }
        // Installs a process-wide cookie store on releases after FROYO, so cookies persist across
        // requests.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            a();
        }
    }

    public static void a() {
        // An already installed handler is kept.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }


    private static void setPreFroyoProperty() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty(NativeBridge.decode(""), NativeBridge.decode(""));
        }
    }

    private void applyHeaders(HttpURLConnection urlConnection) {
        // Runs after a(connection, method, contentType), so a custom header with the same name as
        // one set there replaces it.
        for (String s : headers.keySet()) {
            urlConnection.setRequestProperty(s, headers.get(s));
        }
    }

    protected int a(int attemptIndex) {
        // Trial 0 reads index 2 (1 s), trial 1 reads index 3 (2 s) and trial 2 reads index 4 (3
        // s), giving 1000, 2000 and 3000 ms.
        return backoffSeconds[attemptIndex + 2] * 1000;
    }

    protected int a(HttpURLConnection connection, byte[] body) throws IOException {
        OutputStream output = null;

        int responseCode;
        try {
            output = this.a.a(connection);
            if (output != null) {
                this.a.a(output, body);
            }

            // getResponseCode sends the request if needed and waits for the status. The stream is
            // closed even if it throws, and close errors are ignored.
            responseCode = connection.getResponseCode();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignore) {
                }
            }

        }

        return responseCode;
    }

    public a a(String name, String value) {
        headers.put(name, value);
        return this;
    }


    public n a(l request) throws m {

        long then = System.currentTimeMillis();
        for (int trial = 0; trial < maxRetries; trial++) {
            try {
                // The connect timeout grows with each trial, e.g. 1000 ms on the first and 2000 ms
                // on the second.
                c(a(trial));
                if (c.a()) {
                    c.a((trial + 1) + NativeBridge.decode("") + maxRetries + NativeBridge.decode("") + request.a());
                }
                // Restarts the clock right before the request, so the timeout check measures only
                // this attempt.
                then = System.currentTimeMillis();

                n response = this.a(request.a(), request.b(), request.c(), request.d());

                if (response != null) {
                    return response;
                }
            } catch (m e) {
                // A timed-out attempt that is not the last is retried at once, with no sleep.
                if (a(e, then) && trial < maxRetries - 1) {
                    // timed out: try again right away
                } else if (this.a.a(e)) {
                    // When the q judges the error retryable, the last trial rethrows. Earlier
                    // trials sleep d ms and try again, and an interrupt ends the retries by
                    // rethrowing the original error.
                    if (trial >= maxRetries - 1) {
                        throw e;
                    }

                    try {
                        Thread.sleep(d);
                    } catch (InterruptedException exception) {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        }
        return null;
    }


    protected n a(String url, j method, String contentType, byte[] body) throws m {
        n response = null;
        HttpURLConnection connection = null;
        try {
            // Reset on each call and set true only after connect() returns, so a failure before
            // that point is judged against the connect timeout.
            connected = false;
            connection = a(url);
            a(connection, method, contentType);
            applyHeaders(connection);
            // The request is logged before connect(), while its request properties can still be
            // read.
            if (c.a()) {
                c.a(connection, body);
            }
            connection.connect();
            connected = true;

            boolean validatePinning = pinnedCertificates != null && !pinnedCertificates.isEmpty();
            boolean validateHostname = trustedHostnames != null && !trustedHostnames.isEmpty();
            // Only HTTPS connections are checked, and only after connecting; a failed check
            // becomes an m with no response.
            if (connection instanceof HttpsURLConnection && (validatePinning || validateHostname)) {
                try {
                    o.a((HttpsURLConnection) connection, pinnedCertificates, trustedHostnames);
                } catch (Exception e) {
                    Log.e(TAG, NativeBridge.decode(""), e);
                    throw new m(e, null);
                }
            }
            // The body is sent only when the method enables output and a body exists.
            if (connection.getDoOutput() && body != null) {
                a(connection, body);
            }
            if (connection.getDoInput()) {
                return response = a(connection);
            }
            response = new n(connection, null);
        } catch (m e) {
            // Rethrown as is, so a validation failure skips the error-stream fallback below.
            throw e;
        } catch (Exception e) {
            // Other failures fall back to the error stream, such as the IOException
            // HttpURLConnection throws when reading the body of an error status. A response with a
            // positive a() is then returned instead of thrown. A malformed URL leaves connection
            // null, so this read fails and an m with no response is thrown.
            try {
                response = b(connection);
            } catch (Exception readException) {
                e.printStackTrace();
            } finally {
                if (response == null || response.a() <= 0) {
                    throw new m(e, response);
                }
            }
        } finally {
            // Runs on every path: it logs the response, which may be null, and disconnects.
            if (c.a()) {
                c.a(response);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    public n a(String url, p params) {
        // Single attempt through b(l), so failures go to the q and null is returned.
        return b(new i(url, params));
    }

    protected n a(HttpURLConnection connection) throws IOException {
        byte[] body = null;
        InputStream input = null;

        n response;
        try {
            input = this.a.b(connection);
            if (input != null) {
                // Reads the whole success stream into memory; the stream is closed even when
                // reading fails.
                body = this.a.a(input);
            }

            response = new n(connection, body);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignore) {
                }
            }

        }

        return response;
    }

    protected HttpURLConnection a(String url) throws IOException {
        try {
            // Parsed only to reject bad syntax early with IllegalArgumentException; the q opens
            // the actual connection.
            new URL(url);
        } catch (MalformedURLException exception) {
            throw new IllegalArgumentException(url + NativeBridge.decode(""), exception);
        }

        return this.a.a(url);
    }

    protected void a(l request, b callback) {
        b.a(this, callback).a(request);
    }

    public void a(String url, p params, b callback) {
        a(new k(url, params), callback);
    }

    protected void a(HttpURLConnection connection, j method, String contentType) throws ProtocolException {
        // Timeouts are applied before the q sets method and content type, using the values current
        // for this attempt.
        connection.setConnectTimeout(d);
        connection.setReadTimeout(e);
        this.a.a(connection, method, contentType);
    }

    public void a(Set<String> pinnedCertificates) {
        this.pinnedCertificates = pinnedCertificates;
    }

    protected boolean a(Throwable error, long startTime) {
        long currentTime = System.currentTimeMillis();

        // Example: with d at 1000 ms and no connection yet, a failure 995 ms after the start gives
        // 1005, which counts as a connect timeout. The 10 ms pad lets failures just under the
        // limit count.
        long elapsed = currentTime - startTime + 10;
        if (c.a()) {
            c.a(NativeBridge.decode("") + elapsed + NativeBridge.decode("")
                    + d + NativeBridge.decode("") + e);
        }

        if (connected) {
            return elapsed >= e;
        }
        return elapsed >= d;
    }

    /**
     * One attempt without retries. An m goes to the q's error hook, other exceptions are wrapped
     * in an m first, and any failure returns null.
     */
    public n b(l request) {

        n response = null;
        try {
            response = a(request.a(), request.b(), request.c(), request.d());
        } catch (m e) {
            this.a.a(e);
        } catch (Exception e) {
            this.a.a(new m(e, null));
        }

        return response;
    }

    public n b(String url, p params) {
        return b(new k(url, params));
    }

    protected n b(HttpURLConnection connection) throws IOException {
        byte[] body = null;
        InputStream error = null;
        n response = null;
        try {
            // Null when the server sent no error body, which gives an n with a null body.
            error = connection.getErrorStream();
            if (error != null) {
                body = this.a.a(error);
            }
            response = new n(connection, body);
        } finally {
            if (error != null) {
                try {
                    error.close();
                } catch (Exception ignore) {
                }
            }
        }
        return response;
    }

    public p b() {
        return new p();
    }

    public void b(int maxRetries) {
        // 18 is the largest count for which a(trial) stays in range: trial 17 reads index 17 + 2 =
        // 19.
        if (maxRetries < 1 || maxRetries > 18) {
            throw new IllegalArgumentException(NativeBridge.decode(""));
        }
        this.maxRetries = maxRetries;
    }

    public void b(Set<String> trustedHostnames) {
        this.trustedHostnames = trustedHostnames;
    }

    public void c(int connectTimeout) {
        // a(l) overwrites this at each attempt, so a value set here holds only for calls that skip
        // that loop, such as b(l).
        this.d = connectTimeout;
    }

}
