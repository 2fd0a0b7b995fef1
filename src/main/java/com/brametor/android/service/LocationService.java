/*
 * A started service that registers itself with every enabled location provider. onStartCommand
 * sets up listening once and seeds the shared static fields from the newest last known location.
 * After that, onLocationChanged is the only writer of those statics, and onDestroy unregisters the
 * listener. isLocationEnabled is a separate static check that does not need the service to be
 * running.
 */
package com.brametor.android.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * Follows the device location while it runs and keeps the latest fix in its static fields, where
 * the screens read it (latitude/longitude stay 0 until a first fix).
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Passed to each provider as the minimum gap between updates, 60000 ms, and the minimum
     * movement, 50 metres.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 50;

    public static Location mLastLocation;
    public static double latitude, longitude;

    private LocationManager locationManager;

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from registering the listener twice.
        // Without either location permission nothing is set up; locationManager then stays null,
        // so a later start tries again.
        if (locationManager == null && (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    // A cached fix is applied only if it is newer than the one already held, so
                    // across providers the latest timestamp wins. For example, a GPS fix at time
                    // 100 followed by a network fix at time 90 keeps the GPS one.
                    if (last != null && (mLastLocation == null || last.getTime() > mLastLocation.getTime())) onLocationChanged(last);
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after killing it. The intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
