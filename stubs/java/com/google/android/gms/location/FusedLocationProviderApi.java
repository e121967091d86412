// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi: a registered listener
// gets, on the main looper, the device's last known location from android.location.LocationManager (if it has one).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderApi {

    private final Set<LocationListener> listeners = new HashSet<>();

    /**
     * The request is ignored and at most one location arrives here, whereas the real API keeps
     * sending updates at the request's interval until they are removed.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        listeners.add(listener);
        final LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && listeners.contains(listener)) {
                    listener.onLocationChanged(location);
                    return;
                }
            }
        });
        return new PendingResult<>(new Status(0, null));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(new Status(0, null));
    }
}
