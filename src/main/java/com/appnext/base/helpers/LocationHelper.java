/*
 * Obtains one fresh device location through Google Play services and reports it, or an error
 * message, to a LocationCallback. init checks permission and connects a GoogleApiClient.
 * onConnected starts a settings check; a successful check requests high-accuracy updates, and the
 * first update stops the updates and is delivered. Each asynchronous callback locks the helper
 * instance and tests the stopped flag first, so pause can halt the chain at any step.
 * getLastLocation is a separate static path that reads cached fixes from LocationManager without
 * connecting.
 */
package com.appnext.base.helpers;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import app.loader.NativeBridge;

import com.appnext.base.ErrorLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationHelper {
    protected static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * Spacing between requested updates in milliseconds, used both for the settings check and for
     * the update request itself.
     */
    private static final long updateIntervalMs = 1000;
    /**
     * Lower bound in milliseconds on how often updates may be delivered, even when other sources
     * produce fixes faster.
     */
    private static final long fastestIntervalMs = 500;
    private GoogleApiClient apiClient;
    private LocationSettingsRequest settingsRequest;
    private GoogleConnectionHandler connectionHandler;
    private LocationUpdateListener locationListener;
    private LocationCallback callback;
    /**
     * Set by pause and cleared by init; each step of the connect chain checks it and tears down
     * instead of going on when it is true.
     */
    private boolean stopped;

    /**
     * The callback is read only when an event arrives; with none set, locations and errors are
     * discarded.
     */
    public void setListener(LocationCallback callback) {
        this.callback = callback;
    }

    public void init() {
        // The lock serialises init against pause and the Play services callbacks, which all lock
        // this same object.
        synchronized (this) {
            if (hasPermission()) {
                // Clearing the flag before connecting lets a helper that was paused run the chain
                // again.
                stopped = false;                
                connect();
            } else {
                String errorMes = NativeBridge.spu("");
                notifyError(errorMes);
            }
        }
    }

    public void pause() {
        synchronized (this) {
            stopped = true;
            // With no listener registered yet, the chain is still connecting or checking settings,
            // and the next callback sees the flag and cleans up instead.
            if (locationListener != null) {
                stopLocationUpdates();
            }
        }
    }

    // Returns the most accurate last known location over all enabled providers.
    public static Location getLastLocation() {
        Location result = null;
        try {
            if (hasPermission()) {
                LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(NativeBridge.spu(""));
                // getProviders(true) lists only enabled providers; a smaller accuracy radius wins,
                // so a 12 m fix replaces a 40 m one.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        if (result == null || location.getAccuracy() < result.getAccuracy()) {
                            result = location;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception yields null rather than a partly compared result.
            result = null;
        }
        return result;
    }

    private void connect() {
        if (buildApiClient()) {
            apiClient.connect();
        } else {
            // The build failure is reported with the class name as prefix.
            String errorMes = TAG + NativeBridge.spu("");
            notifyError(errorMes);
        }
    }

    private boolean buildApiClient() {
        boolean result = false;
        try {
            // A client from an earlier init is disconnected before it is replaced, so repeated
            // init calls do not leave it connected.
            if (apiClient != null) {
                apiClient.disconnect();
            }
            connectionHandler = new GoogleConnectionHandler();
            // One handler object receives the connected, suspended and failed callbacks.
            apiClient = new GoogleApiClient.Builder(AppContext.getContext()).addConnectionCallbacks(connectionHandler).addOnConnectionFailedListener(connectionHandler).addApi(LocationServices.API).build();
            result = true;
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
        return result;
    }

    private static LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMs);
        locationRequest.setFastestInterval(fastestIntervalMs);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // The settings check and the later update request use identical parameters, so the check
        // validates what is then requested.
        builder.addLocationRequest(createLocationRequest());
        settingsRequest = builder.build();
    }

    private void checkLocationSettings() {
        if (stopped) {
            stopLocationUpdates();
        } else {
            try {
                buildSettingsRequest();
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest);
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        synchronized (LocationHelper.this) {
                            handleSettingsStatus(locationSettingsResult.getStatus());
                        }
                    }

                });
            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
        }
    }

    private void handleSettingsStatus(Status status) {
        if (stopped) {
            stopLocationUpdates();
        } else {
            // Only SUCCESS continues; any other code ends the chain and passes the status message
            // to the callback.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    requestLocationUpdates();
                    break;
                default:
                    stopLocationUpdates();
                    notifyError(status.getStatusMessage());
                    break;
            }
        }
    }

    @SuppressLint("all")
    private void requestLocationUpdates() {
        if (stopped) {
            stopLocationUpdates();
        } else {
            try {
                // A new listener is made per request; stopLocationUpdates uses its presence to
                // choose between asynchronous removal and immediate disconnect.
                locationListener = new LocationUpdateListener();
                PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, createLocationRequest(), locationListener);
                result.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        synchronized (LocationHelper.this) {
                            handleUpdatesResult(status);
                        }
                    }

                });
            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
        }
    }

    private void handleUpdatesResult(Status status) {
        if (stopped) {
            stopLocationUpdates();
        } else {
            // Success needs no action here, because the fix itself arrives through
            // LocationUpdateListener.
            if (!status.isSuccess()) {
                stopLocationUpdates();
                notifyError(status.getStatusMessage());
            }
        }
    }

    private void stopLocationUpdates() {
        try {
            if (locationListener != null) {
                // Removal is asynchronous; the client is disconnected and the fields cleared only
                // in its result callback, after the listener has been unregistered.
                PendingResult<Status> result = LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
                result.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        synchronized (LocationHelper.this) {
                            try {
                                if (apiClient != null) {
                                    if (apiClient.isConnected()) {
                                        apiClient.disconnect();
                                    }
                                }
                                apiClient = null;
                                connectionHandler = null;
                                locationListener = null;
                            } catch (Throwable e) {
                                ErrorLogger.logError(e);
                            }
                        }
                    }

                });
            } else if (apiClient != null) {
                // Without a listener no updates were requested, so the client is disconnected and
                // dropped at once.
                apiClient.disconnect();
                apiClient = null;
                connectionHandler = null;
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }

    private static boolean hasPermission() {
        // Either of the two permissions suffices.
        return SystemInfo.hasPermission(AppContext.getContext(), NativeBridge.spu("")) || SystemInfo.hasPermission(AppContext.getContext(), NativeBridge.spu(""));
    }

    private class GoogleConnectionHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        @SuppressLint("all")
        @Override
        public void onConnected(Bundle bundle) {
            synchronized (LocationHelper.this) {
                checkLocationSettings();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            synchronized (LocationHelper.this) {
                // A suspension is treated as final: the chain is torn down and an error reported
                // rather than waiting for a reconnect.
                stopLocationUpdates();
                String errorMes = NativeBridge.spu("");
                notifyError(errorMes);
            }
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // The numeric code is logged before the lock is taken; the callback receives the
            // readable message instead.
            String errorMes = NativeBridge.spu("") + connectionResult.getErrorCode();
            ErrorLogger.logMessage(errorMes);
            synchronized (LocationHelper.this) {
                stopLocationUpdates();
                notifyError(connectionResult.getErrorMessage());
            }
        }

    }

    private class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            synchronized (LocationHelper.this) {
                // Updates are stopped before delivery, so the helper reports one fix and then
                // releases the client.
                stopLocationUpdates();
                deliverLocation(location);
            }
        }

    }

    private void deliverLocation(Location location) {
        if (callback != null) {
            // This runs inside the helper's lock, so a slow callback delays every other callback
            // of the helper.
            callback.onLocationReceived(location);
        }
    }

    private void notifyError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    public interface LocationCallback {
        void onLocationReceived(Location location);
        void onError(String errorMessage);
    }

}
