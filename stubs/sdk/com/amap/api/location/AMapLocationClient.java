/*
 * Stand-in for the AMap location SDK's client (the SDK is not served by any registry): no
 * network and no device position. It reports the fixed place in the string setting
 * "stub_location" ("province|city|district|city code|latitude|longitude"), or a failure
 * (error code 12, no city) when that is empty, on the main thread a second after startLocation,
 * as a fix takes a moment, and again at the option's interval unless it locates once.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        int id = context.getResources().getIdentifier("stub_location", "string", context.getPackageName());
        // A setting that is missing or empty, or that does not split into exactly six fields,
        // gives error code 12, where the SDK's client reports the device's position. A latitude or
        // longitude that is not a number throws in startLocation.
        String[] place = (id == 0 ? "" : context.getString(id)).split("\\|");
        final AMapLocation location = place.length == 6
                ? new AMapLocation(0, place[0], place[1], place[2], place[3], Double.parseDouble(place[4]), Double.parseDouble(place[5]))
                : new AMapLocation(12, null, null, null, null, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
                if (!option.onceLocation) {
                    handler.postDelayed(this, option.interval);
                }
            }
        }, 1000);
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }
}
