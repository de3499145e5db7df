package cn.branonex.qingmang.utils.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

/** The signed-in account: its token comes from the login module, its profile fields from prefs. */
public final class AccountUtil {

    public static final String KEY_UID = "uid";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AC_TOKEN = "ac_token";

    private AccountUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getAcToken(Context context) {
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        return login == null ? null : login.getACToken(context);
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getAcToken(context));
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
