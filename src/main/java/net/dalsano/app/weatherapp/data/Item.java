/*
 * Keeps the forecast JSONArray as given, unparsed; an empty array is accepted, and a missing key
 * throws JSONException.
 */
package net.dalsano.app.weatherapp.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item {
    private final JSONArray forecast;

    public Item(JSONObject json) throws JSONException {
        forecast = json.getJSONArray("forecast");
    }

    public JSONArray getForecast() {
        return forecast;
    }
}
