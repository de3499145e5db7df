/*
 * Reads and writes the signed-in account. Whether a user is signed in rests only on the token that
 * the login client gives. The profile, its id, its nickname and the flags are kept in the private
 * "account" prefs file. Signing out runs clearAccount first and the local broadcast after it, so
 * anything that hears the broadcast finds the prefs already emptied.
 */
package cn.branonex.qingmang.utils.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;

/** The signed-in account: its token comes from the login module, its profile fields from prefs. */
public final class AccountUtil {

    public static final String KEY_UID = "uid";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AC_TOKEN = "ac_token";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_NEED_REFRESH = "need_refresh";
    /** The forum last posted in, and how many activities the user has started. */
    public static final String KEY_LAST_FORUM = "last_forum";
    public static final String KEY_ACTIVITY_COUNT = "activity_count";

    private AccountUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * Gives null when no ClLoginCourierClient is registered with the CourierManager; otherwise it
     * gives whatever token that client holds.
     */
    public static String getAcToken(Context context) {
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        return login == null ? null : login.getACToken(context);
    }

    public static boolean isLogin(Context context) {
        // A null token and an empty one both count as signed out.
        return !TextUtils.isEmpty(getAcToken(context));
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", never as null.
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Keeps the user's profile as read from the server, its id and nickname also under their own keys. */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // A single apply writes the profile as JSON together with its uid and its nick, so KEY_UID
        // and KEY_NICKNAME match the profile that this call saves.
        getPreferences(context).edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).putString(KEY_UID, userInfo.getUid())
                .putString(KEY_NICKNAME, userInfo.getNick()).apply();
    }

    /** The saved profile, or an empty one when none was saved. */
    public static UserInfo getUserInfo(Context context) {
        // When nothing is saved, the key reads as "", which Gson turns into null; that is why the
        // empty UserInfo fallback follows.
        UserInfo userInfo = new Gson().fromJson(getString(context, KEY_USER_INFO), UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /** Whether the saved profile should be read again from the server. */
    public static void setNeedRefresh(Context context, boolean needRefresh) {
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value.
        getPreferences(context).edit().putBoolean(KEY_NEED_REFRESH, needRefresh).apply();
    }

    public static String getPhoneNumber(Context context) {
        return getString(context, KEY_PHONE);
    }

    /** Before a sign-out is confirmed: the profile is to be read again, whichever way it goes. */
    public static void prepareLogout(Context context) {
        setNeedRefresh(context, true);
    }

    /** The login module drops its tokens and the saved profile goes. */
    public static void clearAccount(Context context) {
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        if (login != null) {
            // When there is no login client, only the prefs are cleared.
            login.clear(context);
        }
        // Every key in the account file is removed, not only the profile keys.
        getPreferences(context).edit().clear().apply();
    }

    /** Signs out: the account is cleared and screens are told. */
    public static void logout(Context context) {
        clearAccount(context);
        // The broadcast is sent only after the clearing, so a receiver that reads the account
        // prefs finds them empty.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_loginout_success"));
    }
}
