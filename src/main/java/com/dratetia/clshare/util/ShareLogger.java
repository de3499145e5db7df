/*
 * Writes the share module's messages to the Android log.
 */
package com.dratetia.clshare.util;

import android.util.Log;

/** The share module's log. */
public final class ShareLogger {

    private ShareLogger() {
    }

    /**
     * All errors go under one fixed tag. A null message is logged as the text "null".
     */
    public static void logError(String message) {
        Log.e("clshare", String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
