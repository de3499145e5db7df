package com.dratetia.support.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about this device and this app's install. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The app's version name, "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
