/*
 * Holds pressure as an int: getInt truncates, so 29.88 is stored as 29, and an absent key throws
 * JSONException.
 */
package net.dalsano.app.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Atmosphere {
    private final int pressure;

    public Atmosphere(JSONObject json) throws JSONException {
        pressure = json.getInt("pressure");
    }

    public int getpressure() {
        return pressure;
    }
}
