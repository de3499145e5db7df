/*
 * Keeps two longs in its own preferences file: when the tags were last fetched and the server
 * update time that came with them, each 0 until first set.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** When the question tags were last fetched and the server's update time they carried (seconds). */
public final class TagCachePrefs {
    private TagCachePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("clforum_tag_cache", Context.MODE_PRIVATE);
    }

    public static long getLastFetchTime(Context context) {
        // Returns the value exactly as setLastFetchTime stored it; 0 means no fetch has been
        // recorded.
        return prefs(context).getLong("last_fetch", 0);
    }

    public static void setLastFetchTime(Context context, long time) {
        prefs(context).edit().putLong("last_fetch", time).apply();
    }

    public static long getServerUpdateTime(Context context) {
        return prefs(context).getLong("server_update", 0);
    }

    public static void setServerUpdateTime(Context context, long time) {
        // Overwrites the previous value; the two times are not compared here.
        prefs(context).edit().putLong("server_update", time).apply();
    }
}
