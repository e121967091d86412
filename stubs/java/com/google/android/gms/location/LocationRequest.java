// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (its settings change nothing here).
package com.google.android.gms.location;

/**
 * Setters drop values; Play services stores them.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
