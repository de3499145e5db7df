/*
 * Reads and writes booleans and the last chosen forum in clforum_prefs, the file ForumConfig and
 * ReplySortPrefs also use; saving a forum also stamps it in ForumHistoryStore.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The forum's own settings (e.g. location_has_enable: show the city with posts). */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Keys that were never set read as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean fallback) {
        return prefs(context).getBoolean(key, fallback);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The forum last chosen to post in. */
    public static String getForumId(Context context) {
        // Null, like the name, until saveForum has run once; the bar type reads 0 until then.
        return prefs(context).getString("forum_id", null);
    }

    public static String getForumName(Context context) {
        return prefs(context).getString("forum_name", null);
    }

    public static int getBarType(Context context) {
        return prefs(context).getInt("bar_type", 0);
    }

    public static void saveForum(Context context, String forumName, String forumId, int barType) {
        // The three values go into one edit, so they are applied together.
        prefs(context).edit().putString("forum_name", forumName).putString("forum_id", forumId).putInt("bar_type", barType).apply();
        // Also stamps the pick time under this forum id, so every forum saved here appears in the
        // history.
        ForumHistoryStore.put(context, forumId);
    }
}
