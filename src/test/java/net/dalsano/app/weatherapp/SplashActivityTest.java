/*
 * Runs SplashActivity under Robolectric against StandInServer and checks the preferences it
 * writes, the requests it sends, and how it handles denied permissions, a missing network and the
 * closing ad. The services answer through AsyncTask, so tests poll with waitFor, which idles the
 * main looper, and compare saved(), five stored values joined into one string.
 */
package net.dalsano.app.weatherapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.location.*;
import android.net.*;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE"};
    /**
     * Holds start, end, speed, pressure and direction, in the order saved() joins them;
     * StandInServer's "8:12 am" and "3:54 pm" are expected back as 08:12 and 15:54.
     */
    private static final String BERLIN = "08:12 15:54 19 1016 250";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // Proxy requests carry the full URL, so the app's own http addresses reach StandInServer
        // with their paths and queries intact.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Robolectric's networks have no type name, which the splash reads.
    private void setNetwork(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    /**
     * Takes key, value pairs and commits them before the activity exists, so its onCreate sees
     * them; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private ActivityController<SplashActivity> launch(String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            prefs.edit().putString(keysAndValues[i], keysAndValues[i + 1]).commit();
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Checks up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so
     * AsyncTask results get delivered; a false result after the full wait is how tests assert that
     * nothing happened.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000);
            shadowOf(getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private String saved() {
        // Its result is not checked; on a timeout the string is built from the defaults, empty
        // times and zeros, and the caller's assertEquals fails.
        waitFor(() -> prefs.contains("direction"));
        return prefs.getString("start", "") + " " + prefs.getString("end", "") + " " + prefs.getInt("speed", 0)
                + " " + prefs.getInt("pressure", 0) + " " + prefs.getInt("direction", 0);
    }

    @Test
    public void permissionsAreRequestedADenialFetchesNothingAndAGrantStartsTheWeatherFlow() {
        prefs.edit().putString("pref_cached_location", "Berlin").commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(28, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(SplashActivity.hasPermissions2(app, PERMISSIONS));
        // -1 is PERMISSION_DENIED; both denial branches of MarshmallowSupportActivity open an
        // AlertDialog, which the next line checks.
        splash.onRequestPermissionsResult(28, PERMISSIONS, new int[]{-1, -1, -1});
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(waitFor(() -> !server.requests.isEmpty()));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[3] holds three zeros, PERMISSION_GRANTED, so onPermissionGranted fires and the
        // cached Berlin is fetched.
        splash.onRequestPermissionsResult(28, PERMISSIONS, new int[3]);
        assertEquals(BERLIN, saved());
    }

    @Test
    public void theDevicePositionIsGeocodedCachedAndItsWeatherSaved() {
        Location position = new Location(LocationManager.GPS_PROVIDER);
        // 52.4, 13.2 lies about 19 km from StandInServer's Berlin, 111.2 × hypot(0.12, 0.205 × cos
        // 52.4°), inside its 50 km limit.
        position.setLatitude(52.4);
        position.setLongitude(13.2);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(position);
        ActivityController<SplashActivity> splash = launch();
        assertEquals(BERLIN, saved());
        assertEquals("Berlin, Germany", prefs.getString("pref_cached_location", null));
        assertEquals(Arrays.asList("/maps/api/geocode/json", "/v1/public/yql"), server.requests);
        splash.destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theManualLocationIsFetchedInItsUnit() {
        prefs.edit().putBoolean("pref_geolocation_enabled", false).commit();
        launch("pref_manual_location", "cape town", "pref_temperature_unit", "f");
        // "cape town" prefix-matches Cape Town; unit f turns 32 km/h into round(32 × 0.621371) =
        // 20 and 1012 mb into 29.88 inHg, which getInt stores as 29.
        assertEquals("05:32 19:57 20 29 135", saved());
    }

    @Test
    public void aCachedAddressIsFetchedWithoutGeocodingAndAFailureFallsBackToTheCachedChannelIfAny() {
        launch();
        assertTrue(waitFor(() -> server.requests.size() == 1));
        assertFalse(waitFor(() -> prefs.contains("direction") || server.requests.size() > 1));
        // A cached address skips geocoding, so only the YQL request is added, making 2.
        launch("pref_cached_location", "Berlin");
        assertEquals(BERLIN, saved());
        assertEquals(2, server.requests.size());
        prefs.edit().clear().commit();
        // Atlantis matches no place, so the weather fetch fails; with preferences cleared, BERLIN
        // can only come back from the channel cached by the earlier launch.
        launch("pref_cached_location", "Atlantis");
        assertEquals(BERLIN, saved());
    }

    @Test
    public void withNoNetworkTheToastShowsAndNothingIsFetched() {
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        launch("pref_cached_location", "Berlin");
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(waitFor(() -> !server.requests.isEmpty()));
        assertFalse(SplashActivity.isNetworkAvailable(app));
        assertTrue(SplashActivity.hasPermissions2(app, PERMISSIONS));
    }

    @Test
    public void afterSixSecondsTheAdClosesAndTheWeatherScreenShowsTheSavedValues() {
        SplashActivity splash = launch("pref_cached_location", "Berlin").get();
        assertEquals(BERLIN, saved());
        // Moves the looper clock 6 s so delayed posts run; InterstitialAd closes right after show,
        // after which the splash must be finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, next).setup().get();
        String shown = ((TextView) ((ViewGroup) weather.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // .* lets any Updated value pass, since that line shows the stored cur text.
        assertTrue(shown, shown.matches("Sunrise 08:12\nSunset 15:54\n.*\nWind 19, direction 250\nPressure 1016"));
    }
}
