/*
 * Both checks multiply the seconds by 1000 and compare the result with the device's current time.
 */
package com.dratetia.libraries.clforum.utils;

import java.util.Calendar;

/** Checks an activity's start time, given in seconds. */
public final class ActivityTimeUtils {
    private ActivityTimeUtils() {
    }

    public static boolean isToday(long seconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000L);
        Calendar now = Calendar.getInstance();
        // Year and day of year must both match in the default time zone, so the same date in
        // another year is not today.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isInFuture(long seconds) {
        // A time equal to the current millisecond counts as not in the future.
        return seconds * 1000L > System.currentTimeMillis();
    }
}
