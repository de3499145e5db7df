package com.dratetia.support.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/** The app's one location client: each position found, or each failure, goes to every listener. */
public final class LocationHelper {

    public interface LocationListener {
        void onLocated(AMapLocation location);

        void onLocationFailed();
    }

    private static LocationHelper instance;
    private final AMapLocationClient client;
    private final List<LocationListener> listeners = new ArrayList<>();

    private LocationHelper(Context context) {
        client = new AMapLocationClient(context);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                for (LocationListener listener : new ArrayList<>(listeners)) {
                    if (location.getErrorCode() == 0) {
                        listener.onLocated(location);
                    } else {
                        listener.onLocationFailed();
                    }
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

    public void startLocation() {
        client.startLocation();
    }
}
