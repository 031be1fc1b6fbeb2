/*
 * Reads the providers' cached fixes once, in the constructor, and stores them; the getters just
 * return those numbers, so a fresher position needs a new instance.
 */
package net.dalsano.app.weatherapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, from GPS or else the network; 0, 0 when there is none. */
public class GPSTracker {
    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Gives a cached fix without requesting updates, so it may be stale or null; without
        // location permission it throws SecurityException.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
