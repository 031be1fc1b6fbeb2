/*
 * Asks for location and network-state permissions as soon as the splash screen opens. Once they
 * are granted and the device is online, it sets up the weather, geocoding and cache services and
 * fetches weather for a saved location, a manual location or the device's current position.
 * Weather results are reduced to sunrise and sunset in 24-hour form, the current time, and wind
 * speed, pressure and direction; these are stored in default shared preferences and the channel is
 * cached, with failures falling back to the cache. Separately, an interstitial ad loads at
 * creation, and after 6000 ms it is either shown or WeatherActivity opens.
 */
package net.dalsano.app.weatherapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.anshulagarwal.simplifypermissions.MarshmallowSupportActivity;
import me.anshulagarwal.simplifypermissions.Permission;

import net.dalsano.app.weatherapp.data.Astronomy;
import net.dalsano.app.weatherapp.data.Atmosphere;
import net.dalsano.app.weatherapp.data.Channel;
import net.dalsano.app.weatherapp.data.LocationResult;
import net.dalsano.app.weatherapp.data.Wind;
import net.dalsano.app.weatherapp.listener.GeocodingServiceListener;
import net.dalsano.app.weatherapp.listener.WeatherServiceListener;
import net.dalsano.app.weatherapp.service.GoogleMapsGeocodingService;
import net.dalsano.app.weatherapp.service.WeatherCacheService;
import net.dalsano.app.weatherapp.service.YahooWeatherService;

/**
 * Serves as its own weather, geocoding and location listener, so the services and the location
 * manager call back into this activity.
 */
public class SplashActivity extends MarshmallowSupportActivity implements WeatherServiceListener, GeocodingServiceListener, LocationListener {

    /**
     * Assigned only in getWeatherFromCurrentLocation; onDestroy unregisters updates only when it
     * is non-null.
     */
    LocationManager locationManager;
    /**
     * Request code used when asking for fine location alone in getWeatherFromCurrentLocation.
     */
    public static int GET_WEATHER_FROM_CURRENT_LOCATION = 1;
    /**
     * Last location passed to onLocationChanged; geocodingService reads it right after the
     * synthetic update.
     */
    Location currentLocation;
    String mprovider;
    /**
     * Request code shared by the permission builder and the callback checks, so only this request
     * starts the services.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 28;
    String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE};
    InterstitialAd mInterstitialAd;
    private MyPreferences sp;
    private static final String MY_PREFERENCES = "my_preferences";
    private WeatherCacheService cacheService;
    private GoogleMapsGeocodingService geocodingService;
    /**
     * Lets serviceFailure load the cache at most once per activity instance.
     */
    private boolean weatherServicesHasFailed = false;
    private SharedPreferences preferences = null;
    private YahooWeatherService weatherService;
    /**
     * Defaults kept until serviceSuccess overwrites them; a parse failure leaves the previous
     * value in place.
     */
    String rise = "6:05";
    String set = "18:01";
    String current = "16:00";
    int speed = 1;
    int pressure = 12;
    int direction = 90;
    boolean hasPermissions ;



    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * connectivity service or nothing is connected.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null)
            for (int i = 0; i < netInfo.length; i++)
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
        return false;
    }

    /**
     * Below API 23, or with a null context or array, returns true without checking. Otherwise it
     * returns false at the first permission not granted, and an empty list gives true.
     */
    public static boolean hasPermissions2(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private Permission.PermissionCallback mPermissionCallback = new Permission.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            if (requestCode == REQUEST_ALL_PERMISSIONS) {

                // Checks every permission in ALL_PERMISSIONS again before starting any service,
                // because the three service fields and preferences are only ever set in this
                // branch.
                hasPermissions = hasPermissions2(SplashActivity.this, ALL_PERMISSIONS);
                if (isNetworkConnected() && hasPermissions) {
                    // With readAgain false, the XML defaults are applied only if they have not
                    // been applied before, so user choices are not reset.
                    PreferenceManager.setDefaultValues(SplashActivity.this, R.xml.app_preferences, false);
                    preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    weatherService = new YahooWeatherService(SplashActivity.this);
                    weatherService.setTemperatureUnit(preferences.getString(getString(R.string.pref_temperature_unit), null));
                    geocodingService = new GoogleMapsGeocodingService(SplashActivity.this);
                    cacheService = new WeatherCacheService(SplashActivity.this);



                    String locationStr = null;
                    // Geolocation defaults to on. With a cached address, for example "Paris",
                    // refreshWeather("Paris") runs directly. Without one, the device lookup runs,
                    // and geocodeSuccess later fetches the weather and caches the address.
                    if (preferences.getBoolean(getString(R.string.pref_geolocation_enabled), true)) {
                        locationStr = preferences.getString(getString(R.string.pref_cached_location), null);

                        if (locationStr == null) {
                            getWeatherFromCurrentLocation();
                        }

                    } else {
                        locationStr = preferences.getString(getString(R.string.pref_manual_location), null);
                    }

                    // if location has been specified
                    if (locationStr != null) {
                        weatherService.refreshWeather(locationStr);
                    }
                } else {
                    // Shown when either check fails; no service is created, so no weather fetch
                    // happens on this launch.
                    Toast.makeText(SplashActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        public void onPermissionDenied(int requestCode) {
            if (requestCode == REQUEST_ALL_PERMISSIONS) {
                Log.e("hi", "Not All Permissions granted");
            }
        }

        @Override
        public void onPermissionAccessRemoved(int requestCode) {
            if (requestCode == REQUEST_ALL_PERMISSIONS) {
                Log.e("hi", "All Permissions Access Removed");
            }
        }
    };

    /**
     * The builder is built here once and built again on each request, both in onCreate and after a
     * fine-location denial.
     */
    Permission.PermissionBuilder permissionBuilder = new Permission.PermissionBuilder(ALL_PERMISSIONS, REQUEST_ALL_PERMISSIONS, mPermissionCallback)
            .enableDefaultRationalDialog("Location Permissions", "Location Permissions are required for Map")
            .enableDefaultSettingDialog("Open App Settings", "Location Permissions are required for Map enable from App Settings");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The permission request is only started here; the service setup runs in
        // mPermissionCallback, not in onCreate.
        requestAppPermissions(permissionBuilder.build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        sp = new MyPreferences(this);


            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);


        // After 6000 ms, unless the screen is finishing, it either shows a loaded ad or, when none
        // has loaded yet, goes straight to WeatherActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips both the ad and navigation if the user already left the splash
                        // screen during the delay.
                        if (isFinishing()) return;
                        if (mInterstitialAd.isLoaded()) {

                            mInterstitialAd.show();

                        } else {
                            Intent in = new Intent(SplashActivity.this, WeatherActivity.class);
                            startActivity(in);
                            finish();


                        }


                        // Attached in the same UI-thread run as show(), so it is in place before
                        // the ad can be closed; closing the ad opens WeatherActivity and ends the
                        // splash.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent in = new Intent(SplashActivity.this, WeatherActivity.class);
                                startActivity(in);
                                finish();




                            }
                        });
                    }
                });


            }
        }, 6000);



        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 15000 ms updates registered in getWeatherFromCurrentLocation so the manager no
        // longer calls this destroyed activity.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }









    /**
     * Counts only networks whose type name is WIFI or MOBILE, ignoring case. For example, a device
     * connected only over another network type returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = false;
        boolean mobilenet = false;
        NetworkInfo[] info = cm.getAllNetworkInfo();
        for (NetworkInfo netInfo : info) {

            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected())
                    wifi = true;
            }

            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected())
                    mobilenet = true;
            }

        }

        return wifi || mobilenet;
    }


    /**
     * Without fine location permission, it asks for it and returns, and the answer arrives in
     * onRequestPermissionsResult. Otherwise it picks the best provider with empty criteria, and
     * because enabledOnly is false that provider may be disabled. It then registers for updates
     * and seeds a location from GPSTracker coordinates.
     */
    private void getWeatherFromCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GET_WEATHER_FROM_CURRENT_LOCATION);
        } else {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            mprovider = locationManager.getBestProvider(criteria, false);
            if (mprovider != null && !mprovider.equals("")) {
                // Returns silently when neither fine nor coarse permission is held, leaving no
                // location and no geocoding.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Location location = new Location("gps");
                // Later updates arrive at least 15000 ms and 1 metre apart. They only replace
                // currentLocation and never trigger geocoding again.
                locationManager.requestLocationUpdates(mprovider, 15000, 1, this);

                GPSTracker gpsTracker = new GPSTracker(this);
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();

                location.setLatitude(latitude);
                location.setLongitude(longitude);

                // Going through onLocationChanged sets currentLocation before refreshLocation
                // reads it on the next line.
                onLocationChanged(location);
                geocodingService.refreshLocation(currentLocation);
            }


        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the fine-location request comes back refused, the whole permission flow runs again;
        // an empty result array, as on a cancelled dialog, does nothing.
        if (requestCode == WeatherActivity.GET_WEATHER_FROM_CURRENT_LOCATION) {

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                requestAppPermissions(permissionBuilder.build());
            }
        }
    }


    /**
     * Converts 12-hour times to 24-hour, so a sunset of "7:15 pm" parses with "hh:mm aa" and
     * formats as "19:15".
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void serviceSuccess(Channel channel) {
        Astronomy astronomy = channel.getAstronomy();
        Atmosphere atmosphere = channel.getAtmosphere();
        Wind wind = channel.getWind();
        channel.getItem().getForecast();
        SimpleDateFormat In = new SimpleDateFormat(
                "hh:mm aa");
        SimpleDateFormat Out = new SimpleDateFormat("HH:mm");
        try {
            rise = Out.format(In.parse(astronomy.getsunrise()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            set = Out.format(In.parse(astronomy.getSunset()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The parts are not zero-padded, so 9:05 is stored as "9:5", unlike rise and set.
        current = hour + ":" + minute;


        speed = wind.getspeed();
        pressure = atmosphere.getpressure();
        direction = wind.getdirection();

        // Written under the keys start, end, cur, speed, pressure and direction; apply() saves
        // asynchronously, and the channel is then cached.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("start", rise);
        editor.putString("end", set);
        editor.putString("cur", current);
        editor.putInt("speed", speed);
        editor.putInt("pressure", pressure);
        editor.putInt("direction", direction);
        editor.apply();


        cacheService.save(channel);
    }

    @Override
    public void serviceFailure(Exception ex) {
        // The first failure loads the cached weather with this activity as listener; later
        // failures are ignored.
        if (!weatherServicesHasFailed) {
            weatherServicesHasFailed = true;
            cacheService.load(this);
        }
    }

    @Override
    public void geocodeSuccess(LocationResult location) {
        // The resolved address is also stored as the cached location, so the next launch with
        // geolocation on skips the device lookup.
        weatherService.refreshWeather(location.getAddress());

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.pref_cached_location), location.getAddress());
        editor.apply();
    }

    @Override
    public void geocodeFailure(Exception ex) {
        // Unlike serviceFailure, this path is not limited by weatherServicesHasFailed, so every
        // geocoding failure loads the cache.
        cacheService.load(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the location; weather is refreshed from it just once, in
        // getWeatherFromCurrentLocation.
        currentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
