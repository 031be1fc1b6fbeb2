/*
 * Parses a channel JSON object into four typed parts and fails with JSONException if any child is
 * missing or malformed, so no partial Channel exists.
 */
package net.dalsano.app.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
    private final JSONObject json;
    private final Astronomy astronomy;
    private final Atmosphere atmosphere;
    private final Wind wind;
    private final Item item;

    public Channel(JSONObject json) throws JSONException {
        this.json = json;
        astronomy = new Astronomy(json.getJSONObject("astronomy"));
        atmosphere = new Atmosphere(json.getJSONObject("atmosphere"));
        wind = new Wind(json.getJSONObject("wind"));
        item = new Item(json.getJSONObject("item"));
    }

    public Astronomy getAstronomy() {
        return astronomy;
    }

    public Atmosphere getAtmosphere() {
        return atmosphere;
    }

    public Wind getWind() {
        return wind;
    }

    public Item getItem() {
        return item;
    }

    /**
     * Returns the very object given to the constructor, not one rebuilt from the parsed fields, so
     * WeatherCacheService saves every original key.
     */
    public JSONObject toJSON() {
        return json;
    }
}
