/*
 * Keeps two timestamps in the private "cache_time" preferences, the last load time and the
 * server's time, and reports the last load only while it is still fresh.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** When the car model list was last loaded, and the server's time for that list. */
public final class CacheTimeUtils {

    /** A loaded list is kept for six hours; after that the whole list is asked for again. */
    private static final long CACHE_DURATION = 6 * 3600 * 1000L;

    private CacheTimeUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cache_time", Context.MODE_PRIVATE);
    }

    /** The last load time (ms) while it is within six hours, else 0. */
    public static long getLastUpdateTime(Context context) {
        long last = prefs(context).getLong("last_update", 0);
        // Example: if the last load was five hours ago, the difference is 18,000,000 ms, under
        // 21,600,000, so last is returned. At seven hours the result is 0, the same as when
        // nothing was ever stored.
        return System.currentTimeMillis() - last < CACHE_DURATION ? last : 0;
    }

    public static void setLastUpdateTime(Context context, long time) {
        // apply writes to disk in the background, but getLastUpdateTime sees the new value at once
        // through the in-memory preferences.
        prefs(context).edit().putLong("last_update", time).apply();
    }

    public static void setServerUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("server_update", time).apply();
    }
}
