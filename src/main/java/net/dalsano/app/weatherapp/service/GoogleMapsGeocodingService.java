/*
 * Each refreshLocation call starts its own AsyncTask, whose background step downloads the
 * geocoding JSON and returns either a LocationResult or the exception it caught, typed as Object;
 * onPostExecute then picks geocodeSuccess or geocodeFailure by that type.
 */
package net.dalsano.app.weatherapp.service;

import android.location.Location;
import android.os.AsyncTask;

import net.dalsano.app.weatherapp.data.LocationResult;
import net.dalsano.app.weatherapp.listener.GeocodingServiceListener;

import org.json.JSONObject;

import java.net.URL;

/** Turns a position into an address off the main thread and answers on the main thread. */
public class GoogleMapsGeocodingService {
    private final GeocodingServiceListener listener;

    public GoogleMapsGeocodingService(GeocodingServiceListener listener) {
        this.listener = listener;
    }

    public void refreshLocation(Location location) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude();
                try {
                    JSONObject json = new JSONObject(WeatherCacheService.read(new URL(url).openStream()));
                    // Only the first result's formatted_address is used; an empty results array,
                    // as sent with ZERO_RESULTS, makes getJSONObject(0) throw, so the lookup ends
                    // in geocodeFailure.
                    return new LocationResult(json.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
                } catch (Exception e) {
                    // Catching Exception covers network, JSON and malformed-URL errors alike, and
                    // returning it carries it to the main thread.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof LocationResult) {
                    listener.geocodeSuccess((LocationResult) result);
                } else {
                    listener.geocodeFailure((Exception) result);
                }
            }
        }.execute();
    }
}
