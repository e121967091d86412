// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    LocationSettingsRequest() {
    }

    public static final class Builder {

        /**
         * Ignores the request; Play services adds it.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
