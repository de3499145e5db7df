package com.dratetia.libraries.clforum.utils.prefs;

import android.content.Context;

import cn.branonex.qingmang.utils.account.AccountUtil;

/** The forum's view of the account and its posting record. */
public final class ForumConfig {
    private ForumConfig() {
    }

    public static String getUid(Context context) {
        return AccountUtil.getString(context, AccountUtil.KEY_UID);
    }

    /** Counts the posts and replies sent from this device. */
    public static void recordSubmit(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("submit_count", prefs.getInt("submit_count", 0) + 1).apply();
    }

    /** Counts the likes given from this device. */
    public static void recordAdmire(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("clforum_prefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("admire_count", prefs.getInt("admire_count", 0) + 1).apply();
    }
}
