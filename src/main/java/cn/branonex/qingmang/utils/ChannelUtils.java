package cn.branonex.qingmang.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The distribution channel named in the manifest's meta-data "channel", or null. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
