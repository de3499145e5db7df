/*
 * Stand-in for the AMap location SDK's client (the SDK is not served by any registry): no
 * network and no device position. It reports the fixed place in the string setting
 * "stub_location" ("province|city|district"), or a failure (error code 12) when that is empty,
 * on the main thread a second after startLocation, as a fix takes a moment.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        int id = context.getResources().getIdentifier("stub_location", "string", context.getPackageName());
        String[] place = (id == 0 ? "" : context.getString(id)).split("\\|");
        final AMapLocation location = place.length == 3 ? new AMapLocation(0, place[0], place[1], place[2])
                : new AMapLocation(12, null, null, null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        }, 1000);
    }
}
