package com.dratetia.libraries.clforum.utils;

import android.text.format.DateUtils;

/** Checks an activity's start time, given in seconds. */
public final class ActivityTimeUtils {
    private ActivityTimeUtils() {
    }

    public static boolean isToday(long seconds) {
        return DateUtils.isToday(seconds * 1000L);
    }

    public static boolean isInFuture(long seconds) {
        return seconds * 1000L > System.currentTimeMillis();
    }
}
