/*
 * Reads forum settings from the clforum_prefs file, passes login and uid questions on to
 * AccountUtil, and keeps two per-device counters in the same file.
 */
package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;

import cn.branonex.qingmang.utils.account.AccountUtil;

/** The forum's view of the account and its posting record. */
public final class ForumConfig {
    private ForumConfig() {
    }

    /** Keys of the forum settings the server hands out: the user's level and the level that may send voice. */
    public static final String USER_LEVEL = "user_level";
    public static final String VOICE_LEVEL_LIMIT = "voice_level_limit";
    public static final String VOICE_LEVEL_TIP = "voice_level_tip";

    public static int getInt(Context context, String key) {
        // Keys never stored read as 0, so a missing level or limit looks like level 0.
        return context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        // Null when the key was never stored.
        return context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean isLogin(Context context) {
        return AccountUtil.isLogin(context);
    }

    public static String getUid(Context context) {
        return AccountUtil.getString(context, AccountUtil.KEY_UID);
    }

    /** Counts the posts and replies sent from this device. */
    public static void recordSubmit(Context context) {
        // Reads the stored count, 0 the first time, and writes it back plus one; apply updates the
        // in-memory value at once, so the next call sees the new count even before the disk write
        // ends.
        android.content.SharedPreferences prefs = context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("submit_count", prefs.getInt("submit_count", 0) + 1).apply();
    }

    /** Counts the likes given from this device. */
    public static void recordAdmire(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE);
        // Counts the same way as recordSubmit, under its own key.
        prefs.edit().putInt("admire_count", prefs.getInt("admire_count", 0) + 1).apply();
    }
}
