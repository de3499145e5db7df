package com.dratetia.support.util.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void logError(Throwable e) {
        Log.e("Logger", String.valueOf(e), e);
    }

    public static void debug(Object message) {
        Log.d("Logger", String.valueOf(message));
    }
}
