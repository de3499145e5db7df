/*
 * Reads the stored city name and city code from LocationPrefs, under the keys LocationHelper
 * writes after a successful fix, falling back to an empty string.
 */
package com.dratetia.support.location;

import android.content.Context;

/** The city of the last position found (see LocationHelper), "" before any. */
public final class CityHelper {

    private CityHelper() {
    }

    public static String getCity(Context context) {
        return LocationPrefs.getString(context, "pre_location_city", "");
    }

    public static String getCityCode(Context context) {
        return LocationPrefs.getString(context, "pre_location_city_code", "");
    }
}
