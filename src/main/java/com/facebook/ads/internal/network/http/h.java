/*
 * Runs one request from the HTTP client on a background thread and reports the outcome to a
 * callback. doInBackground forwards to client.a(l), the retrying path, and a result reaches
 * callback.a(n) through onPostExecute. Any exception is stored and the task cancelled, so
 * AsyncTask calls onCancelled instead and passes the stored error to the callback.
 */
package com.facebook.ads.internal.network.http;

import android.os.AsyncTask;

import app.loader.NativeBridge;

public class h extends AsyncTask implements c {
    private Exception error;
    private a client;
    private b callback;

    public h(a client, b callback) {
        this.client = client;
        this.callback = callback;
    }

    protected n a(l... param) {
        try {
            // Only the first request is used; a missing one becomes an IllegalArgumentException,
            // reported like any other error.
            if (param != null && param.length > 0) {
                l request = param[0];

                return this.client.a(request);
            } else {
                throw new IllegalArgumentException(NativeBridge.decode(""));
            }
        } catch (Exception exception) {
            // Stored before cancelling so onCancelled can read it.
            this.error = exception;
            this.cancel(true);

            try {
                return null;
            } catch (Exception exception2) {
                // do nothing
            }
        }

        return null;
    }

    @Override
    public void a(l request) {
        // An AsyncTask can be executed only once, so each h runs a single request.
        super.execute(new l[]{request});
    }

    protected void a(n response) {
        this.callback.a(response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.a((l[]) params);
    }

    @Override
    protected void onCancelled() {
        this.callback.a(this.error);
    }

    @Override
    protected void onPostExecute(Object result) {
        a((n) result);
    }

}
