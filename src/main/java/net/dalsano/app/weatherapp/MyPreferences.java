/*
 * Opens the app-private SharedPreferences file "my_preferences" once and keeps the handle in a
 * final field.
 */
package net.dalsano.app.weatherapp;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {
    private final SharedPreferences preferences;

    public MyPreferences(Context context) {
        preferences = context.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
    }
}
