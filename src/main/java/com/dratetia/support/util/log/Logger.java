package com.dratetia.support.util.log;

import android.util.Log;

/** The app's log, under one tag. */
public final class Logger {

    private static final String TAG = "dratetia";

    private Logger() {
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
