/*
 * Static lookups of screen size, device identifiers, model and app version, each read fresh from
 * the given context or the platform on every call.
 */
package com.dratetia.support.utils.device;

import android.util.DisplayMetrics;
import android.util.Pair;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/** Facts about this device and this app's install. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getScreenWidth(Context context) {
        // Pixels from the context's current display metrics, which follow the present orientation,
        // so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Width and height of the screen in pixels. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID from the secure settings, unlike DeviceIdProvider's UUID, which this app
        // makes itself.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel(Context context) {
        // Build.MODEL is a platform constant; the context is not used.
        return Build.MODEL;
    }

    /** Drops what is kept about the device for the signed-in user: nothing is kept here between calls. */
    public static void clearCache(Context context) {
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
