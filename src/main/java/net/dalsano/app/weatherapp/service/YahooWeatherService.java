/*
 * refreshWeather starts one AsyncTask per call, which builds a YQL query from the place text and
 * temperatureUnit, downloads the JSON and parses query.results.channel into a Channel; that or the
 * caught exception comes back as an Object, which onPostExecute routes to serviceSuccess or
 * serviceFailure.
 */
package net.dalsano.app.weatherapp.service;

import android.os.AsyncTask;

import net.dalsano.app.weatherapp.data.Channel;
import net.dalsano.app.weatherapp.listener.WeatherServiceListener;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;

/** Fetches a place's weather off the main thread and answers on the main thread. */
public class YahooWeatherService {
    private final WeatherServiceListener listener;
    /**
     * Read when the task runs, not when refreshWeather is called; if never set, it formats as
     * null, giving u='null'.
     */
    private String temperatureUnit;

    public YahooWeatherService(WeatherServiceListener listener) {
        this.listener = listener;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void refreshWeather(String location) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // For example, "cape town" with "f" gives ...text="cape town") and u='f', all
                // URL-encoded on the next line.
                String yql = String.format("select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"%s\") and u='%s'", location, temperatureUnit);
                try {
                    String url = "http://query.yahooapis.com/v1/public/yql?q=" + URLEncoder.encode(yql, "UTF-8") + "&format=json";
                    JSONObject query = new JSONObject(WeatherCacheService.read(new URL(url).openStream())).getJSONObject("query");
                    // A null results value, as YQL sends when nothing matches, makes getJSONObject
                    // throw JSONException, which is reported as serviceFailure.
                    return new Channel(query.getJSONObject("results").getJSONObject("channel"));
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Channel) {
                    listener.serviceSuccess((Channel) result);
                } else {
                    listener.serviceFailure((Exception) result);
                }
            }
        }.execute();
    }
}
