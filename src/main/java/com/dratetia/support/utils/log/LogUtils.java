/*
 * check tests the FLAG_DEBUGGABLE bit in the app's own info, which the build sets; e writes at
 * error level under the tag LogUtils without consulting check.
 */
package com.dratetia.support.utils.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    /** Whether this is a debuggable build, where logging is on. */
    public static boolean check(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void e(String message) {
        Log.e("LogUtils", message);
    }
}
