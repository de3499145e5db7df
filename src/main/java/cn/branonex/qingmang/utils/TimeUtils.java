/*
 * Parses numeric text and turns epoch seconds into relative or dated labels.
 */
package cn.branonex.qingmang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The number in the text, 0 when there is none. */
    public static long parseLong(String text) {
        try {
            // Long.parseLong also throws NumberFormatException for null, so null, empty and
            // non-numeric text all give 0.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A time in seconds as the lists show it: 刚刚, n分钟前, n小时前, else its date. */
    public static String formatTime(long seconds) {
        // Example: 150 seconds ago gives 2分钟前 and 7300 seconds gives 2小时前. A time in the future
        // makes ago negative, so it shows 刚刚.
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 3600) {
            return ago / 3600 + "小时前";
        }
        // A time a day old or more shows its date in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** The time now, in seconds since the epoch (as the server's times are). */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
