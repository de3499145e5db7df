/*
 * Reads and writes one int in any private prefs file the caller names. Writes use apply, so they
 * reach disk later but read back at once.
 */
package cn.branonex.qingmang.utils.prefs;

import android.content.Context;

/** Ints in a named preferences file. */
public final class PrefsUtils {

    private PrefsUtils() {
    }

    public static void putInt(String name, Context context, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(String name, Context context, String key, int defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
