/*
 * All values live in the private cllg_token preferences file. saveToken turns the relative expire
 * into an absolute expire_at, isAccessTokenValid compares that with the clock, and clear wipes the
 * tokens and the new_user flag together.
 */
package com.dratetia.libraries.login.util.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** The signed-in account's tokens, kept by the login module and handed out through its courier. */
public final class TokenStore {

    private TokenStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cllg_token", Context.MODE_PRIVATE);
    }

    /** expire: seconds the access token lasts from now. */
    public static void saveToken(Context context, String acToken, String rfToken, long expire) {
        // expire is in seconds, so multiplying by 1000 gives ms: with expire 7200, expire_at is
        // now plus 7,200,000 ms.
        prefs(context).edit().putString("ac_token", acToken).putString("rf_token", rfToken)
                .putLong("expire_at", System.currentTimeMillis() + expire * 1000).apply();
    }

    public static void saveNewUser(Context context, boolean newUser) {
        prefs(context).edit().putBoolean("new_user", newUser).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("ac_token", null);
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString("rf_token", null);
    }

    public static boolean isAccessTokenValid(Context context) {
        // False when the token is missing or empty, and also when expire_at was never saved, since
        // it then defaults to 0.
        return !TextUtils.isEmpty(getToken(context)) && System.currentTimeMillis() < prefs(context).getLong("expire_at", 0);
    }

    /** A new account still has the nickname it was given by default. */
    public static boolean getWhetherDefaultNick(Context context) {
        // Returns the saved new_user flag, or false if saveNewUser was never called.
        return prefs(context).getBoolean("new_user", false);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
