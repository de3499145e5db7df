/*
 * Wraps one AMap location client in a process-wide singleton that is set to take a single fix per
 * start. startLocation marks the state as locating and starts the client. The client's callback
 * then either records a failure or stores the city, city code, latitude and longitude in
 * LocationPrefs, and after that notifies every registered listener. Other code can read the stored
 * values later through LocationPrefs, CityHelper or addLocation without registering a listener.
 */
package com.dratetia.support.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Locates the device once per start and keeps the result in LocationPrefs; state is 2 while
 * locating, 1 after a position was found, 3 after a failure, 0 before any start.
 */
public class LocationHelper {
    public interface LocationListener {
        void onLocationChanged(AMapLocation location);

        void onLocationFailed();
    }

    private static LocationHelper instance;
    /**
     * Written by startLocation and by the client's callback; callers read it to see whether a fix
     * is pending, found or failed.
     */
    public int state;
    private final Context context;
    private final AMapLocationClient client;
    private final List<LocationListener> listeners = new ArrayList<>();

    private LocationHelper(Context context) {
        // The application context is kept so that the singleton, which outlives any screen, holds
        // no activity.
        this.context = context.getApplicationContext();
        client = new AMapLocationClient(this.context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix per startLocation call; another fix needs another start.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A fix without a city also counts as a failure, so the stored position is only
                // ever replaced by one that has a city.
                if (location == null || location.getCity() == null) {
                    state = 3;
                    // Listeners are walked over a copy of the list, so a listener that removes
                    // itself during its callback does not break the loop.
                    for (LocationListener listener : new ArrayList<>(listeners)) {
                        listener.onLocationFailed();
                    }
                    return;
                }
                state = 1;
                // Latitude and longitude are stored as text (String.valueOf of the doubles)
                // because LocationPrefs writes strings.
                LocationPrefs.putString(LocationHelper.this.context, "pre_location_city", location.getCity());
                LocationPrefs.putString(LocationHelper.this.context, "pre_location_city_code", location.getCityCode());
                LocationPrefs.putString(LocationHelper.this.context, "pre_location_lat", String.valueOf(location.getLatitude()));
                LocationPrefs.putString(LocationHelper.this.context, "pre_location_lng", String.valueOf(location.getLongitude()));
                for (LocationListener listener : new ArrayList<>(listeners)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void addListener(LocationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        state = 2;
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    /** Adds the last position found (lat, lng, gd_citycode) to a post's parameters. */
    public static void addLocation(Context context, Map<String, String> params) {
        String lat = LocationPrefs.getString(context, "pre_location_lat", null);
        String lng = LocationPrefs.getString(context, "pre_location_lng", null);
        // Nothing is added until a fix has stored both coordinates; the city code falls back to an
        // empty string.
        if (lat != null && lng != null) {
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("gd_citycode", LocationPrefs.getString(context, "pre_location_city_code", ""));
        }
    }
}
