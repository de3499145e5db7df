/*
 * Keeps launch records in the "app_launcher" prefs file. LaunchActivity compares the stored help
 * version with the running one to pick its next screen. The guide flag, the car chooser's guide
 * step and the chooser's launch time are each read with a default that stands for never set. The
 * generic getters and putString take a file name, so the same helpers serve other prefs files too.
 */
package cn.branonex.qingmang.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app records about its starts: the version whose help was last shown, whether the main
 * screen's guide was shown, and flags other parts set in the same prefs file.
 */
public final class AppLauncher {

    public static final String PREFS_NAME = "app_launcher";
    private static final String KEY_HELP_VERSION = "help_shown_version";
    private static final String KEY_GUIDE_SHOWN = "main_guide_shown";
    private static final String KEY_MOTOR_STEP = "motor_guide_step";
    private static final String KEY_LAUNCH_TIME = "motor_launch_time";

    private AppLauncher() {
    }

    /**
     * Each call looks the file up by name in MODE_PRIVATE, and the platform hands back the same
     * shared instance for each name.
     */
    private static SharedPreferences prefs(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String name, Context context, String key, boolean def) {
        return prefs(name, context).getBoolean(key, def);
    }

    public static String getString(String name, Context context, String key, String def) {
        return prefs(name, context).getString(key, def);
    }

    public static void putString(String name, Context context, String key, String value) {
        prefs(name, context).edit().putString(key, value).apply();
    }

    /** The app version whose help pages were last shown, "" before the first run's help. */
    public static String getHelpShownVersion(Context context) {
        // LaunchActivity reads the "" default as a first run.
        return getString(PREFS_NAME, context, KEY_HELP_VERSION, "");
    }

    public static void markHelpShown(Context context, String version) {
        prefs(PREFS_NAME, context).edit().putString(KEY_HELP_VERSION, version).apply();
    }

    public static boolean shouldShowGuide(Context context) {
        // A missing key reads as false, so the guide keeps showing until setGuideShown has run
        // once.
        return !getBoolean(PREFS_NAME, context, KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(Context context) {
        prefs(PREFS_NAME, context).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }

    /** The car chooser's guide step to resume at: 0 on the first visit, Integer.MIN_VALUE once done. */
    public static int getSavedStep(Context context) {
        return prefs(PREFS_NAME, context).getInt(KEY_MOTOR_STEP, 0);
    }

    public static void saveStep(Context context, int step) {
        prefs(PREFS_NAME, context).edit().putInt(KEY_MOTOR_STEP, step).apply();
    }

    /** When the car chooser was opened (ms), or Long.MIN_VALUE once its first pick was timed. */
    public static long getLaunchTime(Context context) {
        // A time that was never stored reads the same as one that has already been timed.
        return prefs(PREFS_NAME, context).getLong(KEY_LAUNCH_TIME, Long.MIN_VALUE);
    }

    public static void setLaunchTime(Context context, long time) {
        prefs(PREFS_NAME, context).edit().putLong(KEY_LAUNCH_TIME, time).apply();
    }
}
