/*
 * Thin wrappers over android.util.Log at debug and info level, plus the static loaded flag,
 * volatile so a value set on one thread is seen on others.
 */
package com.dratetia.libraries.clvideo.util;

import android.util.Log;

/** The video module's log, and whether its native library is loaded. */
public class VideoLog {
    /** Set once SoLoader has loaded the native library. */
    public static volatile boolean loaded;

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
