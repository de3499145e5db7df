/*
 * Reads server-given settings by key from the private "config" preferences file, once
 * init(Context) has opened it.
 */
package com.dratetia.support.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings the server hands the app (urls and switches), kept in preferences. */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Static and set only by init(Context), so reads before that return null instead of failing.
     */
    private static SharedPreferences prefs;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before reads return values; calling it again just reopens the same file.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The setting's value, null before init or when it is not set. */
    public String getString(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }
}
