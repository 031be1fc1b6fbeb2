/*
 * Copies the sunrise and sunset strings from the JSON when built; a missing key makes getString
 * throw JSONException, so no instance results.
 */
package net.dalsano.app.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Astronomy {
    private final String sunrise;
    private final String sunset;

    public Astronomy(JSONObject json) throws JSONException {
        sunrise = json.getString("sunrise");
        sunset = json.getString("sunset");
    }

    public String getsunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }
}
