/*
 * Gives the device's position from the system LocationManager. getLastKnownLocation picks the
 * newest cached fix across enabled providers. start registers this object for updates on the main
 * looper, and onLocationChanged turns each fix into a LocationInfo for the listener. Updates
 * continue until stop removes the registration, so every start needs a matching stop.
 */
package com.miritor.passionet.social.uikit.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.miritor.passionet.social.uikit.map.model.LocationInfo;

/**
 * The device's position from the system LocationManager: the last known fix, and fixes while started.
 */
public class LocationHelper implements LocationListener {

    public interface LocationResultListener {
        void onLocationInfo(LocationInfo info);
    }

    /**
     * Updates arrive at most every 2000 ms and only after the device has moved at least 10 metres.
     */
    private static final long MIN_TIME = 2000;
    private static final float MIN_DISTANCE = 10;

    private final Context context;
    private final LocationResultListener listener;
    private final LocationManager locationManager;

    public LocationHelper(Context context, LocationResultListener listener) {
        this.context = context;
        this.listener = listener;
        // May be null; every method checks for that before using it.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Either fine or coarse permission is enough. Without both, getLastKnownLocation and start do
     * nothing.
     */
    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The newest fix any provider holds, or null. */
    @SuppressWarnings("MissingPermission")
    public Location getLastKnownLocation() {
        if (locationManager == null || !hasLocationPermission(context)) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers, so disabled ones are never asked.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the most recent fix. For example, with gps at time 1000 and network at 5000,
            // network wins. A provider with no cached fix gives null and is skipped.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // Returns null when no enabled provider holds a fix.
        return best;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        if (locationManager == null || !hasLocationPermission(context)) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            // The main looper makes callbacks run on the UI thread even when start is called from
            // another thread.
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
        }
    }

    public void stop() {
        if (locationManager != null) {
            // One call removes the registrations with every provider that start made.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null listener or null fix is ignored, so no LocationInfo is built.
        if (listener != null && location != null) {
            listener.onLocationInfo(new LocationInfo(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Left empty; only position changes are reported.
     */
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
