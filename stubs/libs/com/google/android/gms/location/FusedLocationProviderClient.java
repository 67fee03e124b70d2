// Stand-in for Play Services' FusedLocationProviderClient: answers from android.location.LocationManager's last known locations.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * LocationManager keeps no batched fixes to flush, so this completes at once.
     */
    public Task<Void> flushLocations() {
        return new Task<>(null);
    }

    /**
     * The newest last known location of any provider, or null when none has one. Without a
     * location permission, LocationManager's SecurityException reaches the caller.
     */
    public Task<Location> getLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return new Task<>(newest);
    }
}
