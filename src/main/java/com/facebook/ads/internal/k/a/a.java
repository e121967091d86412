package com.facebook.ads.internal.k.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Hands out the HTTP clients of the fragment, and the device's connection.
public class a {

    public static com.facebook.ads.internal.network.http.a a(Context context) {
        return b(context);
    }

    public static com.facebook.ads.internal.network.http.a b(Context context) {
        return b();
    }

    public static com.facebook.ads.internal.network.http.a b() {
        return new com.facebook.ads.internal.network.http.a();
    }

    public static Connection c(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return new Connection(info != null && info.isConnected() ? info.getType() : -1);
    }

    public static class Connection {
        // ConnectivityManager network type of the active connection, -1 when there is none.
        public final int g;

        Connection(int type) {
            this.g = type;
        }
    }
}
