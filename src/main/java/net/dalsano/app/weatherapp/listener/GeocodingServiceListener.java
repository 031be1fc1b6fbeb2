/*
 * GoogleMapsGeocodingService calls exactly one of these per lookup, on the main thread.
 */
package net.dalsano.app.weatherapp.listener;

import net.dalsano.app.weatherapp.data.LocationResult;

public interface GeocodingServiceListener {
    void geocodeSuccess(LocationResult location);

    void geocodeFailure(Exception exception);
}
