/*
 * Static wrappers over android.util.Log that write everything under the tag Logger; the Object and
 * Throwable forms use String.valueOf, so a null argument is logged as the text null.
 */
package com.dratetia.support.util.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        Log.d("Logger", message);
    }

    public static void logError(Throwable e) {
        Log.e("Logger", String.valueOf(e), e);
    }

    public static void debug(Object message) {
        Log.d("Logger", String.valueOf(message));
    }

    public static void e(String message) {
        Log.e("Logger", message);
    }
}
