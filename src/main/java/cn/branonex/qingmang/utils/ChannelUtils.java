/*
 * Reads the app's distribution channel from the manifest and the device's Android id, and can log
 * both together with the sign-in state.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import cn.branonex.qingmang.utils.account.AccountUtil;

public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The distribution channel named in the manifest's meta-data "channel", or null. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the meta-data value was parsed as a number rather
            // than a string, so a purely numeric channel reads as null.
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is handled by returning null, the same as a missing
            // entry.
            return null;
        }
    }

    /** The device's id for messages sent to it: the install's Android id (no push service is built in). */
    public static String getDeviceToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** After a sign-in: the channel and device are told to the statistics log for the signed-in account. */
    public static void refresh(Context context) {
        // Writes one info line under the tag "ChannelUtils" to the Android log; nothing is sent
        // anywhere.
        Log.i("ChannelUtils", "channel " + getChannel(context) + ", device " + getDeviceToken(context)
                + ", signed in " + AccountUtil.isLogin(context));
    }
}
