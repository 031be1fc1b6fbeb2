/*
 * save overwrites one private file with a Channel's original JSON, and load reparses that file
 * into a new Channel, calling the listener at once on the caller's thread.
 */
package net.dalsano.app.weatherapp.service;

import android.content.Context;

import net.dalsano.app.weatherapp.data.Channel;
import net.dalsano.app.weatherapp.listener.WeatherServiceListener;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/** Keeps the last fetched channel in a private file, for when a later fetch fails. */
public class WeatherCacheService {
    private static final String CACHED_WEATHER_FILE = "weather-data.json";
    private final Context context;

    public WeatherCacheService(Context context) {
        this.context = context;
    }

    public void save(Channel channel) {
        try (OutputStream out = context.openFileOutput(CACHED_WEATHER_FILE, Context.MODE_PRIVATE)) {
            out.write(channel.toJSON().toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void load(WeatherServiceListener listener) {
        Channel channel;
        try {
            // A missing file, bad JSON or a missing channel part all go to serviceFailure;
            // serviceSuccess stays outside the try, so its own exceptions are not caught here.
            channel = new Channel(new JSONObject(read(context.openFileInput(CACHED_WEATHER_FILE))));
        } catch (Exception e) {
            listener.serviceFailure(e);
            return;
        }
        listener.serviceSuccess(channel);
    }

    static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // \A matches only at the input's start, so next() returns the whole stream as one
            // token; an empty stream throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
