/*
 * Reads and writes strings in the private preferences file location_prefs; writing is
 * package-private, so only the location package changes the values.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.content.SharedPreferences;

/** The last position found, kept in preferences (pre_location_city, pre_location_city_code, lat, lng). */
public final class LocationPrefs {
    private LocationPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("location_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return prefs(context);
    }

    public static String getString(Context context, String key, String fallback) {
        return prefs(context).getString(key, fallback);
    }

    static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
