/*
 * Stores a city code and a connection type in the "city_code" prefs file; missing values read as
 * "" and as the caller's default.
 */
package cn.branonex.qingmang.utils.city;

import android.content.Context;
import android.content.SharedPreferences;

/** The city code and server environment chosen in the hidden settings, read at the next start. */
public final class CityCodeUtils {

    private CityCodeUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("city_code", Context.MODE_PRIVATE);
    }

    public static String getCityCode(Context context) {
        return prefs(context).getString("city_code", "");
    }

    public static int getConnectType(Context context, int defaultType) {
        return prefs(context).getInt("connect_type", defaultType);
    }

    public static void saveSettings(Context context, String cityCode, int connectType) {
        // commit writes to disk before it returns, so both values are saved together even if the
        // process ends right after, as it does for a restart.
        prefs(context).edit().putString("city_code", cityCode).putInt("connect_type", connectType).commit();
    }
}
