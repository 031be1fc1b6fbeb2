/*
 * Reads speed and direction as ints; getInt truncates decimals, so 12.4 becomes 12, and a missing
 * key throws JSONException.
 */
package net.dalsano.app.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Wind {
    private final int speed;
    private final int direction;

    public Wind(JSONObject json) throws JSONException {
        speed = json.getInt("speed");
        direction = json.getInt("direction");
    }

    public int getspeed() {
        return speed;
    }

    public int getdirection() {
        return direction;
    }
}
