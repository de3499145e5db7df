/*
 * Both methods share the private cllg_time preferences file. save writes with apply, and get
 * returns defaultTime for a key that was never saved.
 */
package com.dratetia.libraries.login.util.store;

import android.content.Context;

/** Times (ms) kept across screens, such as when the last code was sent. */
public final class PrefsTimeStore {

    private PrefsTimeStore() {
    }

    public static void save(Context context, String key, long time) {
        context.getSharedPreferences("cllg_time", Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }

    public static long get(Context context, String key, long defaultTime) {
        return context.getSharedPreferences("cllg_time", Context.MODE_PRIVATE).getLong(key, defaultTime);
    }
}
