/*
 * Builds one TextView in code, fills it from the default preferences and makes it the whole
 * content view; the text is read once, in onCreate, and never refreshed.
 */
package net.dalsano.app.weatherapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

/** Shows the weather values that SplashActivity saved in the default preferences. */
public class WeatherActivity extends Activity {
    public static int GET_WEATHER_FROM_CURRENT_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        TextView view = new TextView(this);
        // Absent keys show as empty text or 0; speed, direction and pressure must be stored as
        // ints, because getInt throws ClassCastException for another type.
        view.setText("Sunrise " + preferences.getString("start", "") + "\nSunset " + preferences.getString("end", "")
                + "\nUpdated " + preferences.getString("cur", "") + "\nWind " + preferences.getInt("speed", 0)
                + ", direction " + preferences.getInt("direction", 0) + "\nPressure " + preferences.getInt("pressure", 0));
        setContentView(view);
    }
}
