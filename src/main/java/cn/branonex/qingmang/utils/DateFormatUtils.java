/*
 * Formats server timestamps given as text in seconds as calendar dates.
 */
package cn.branonex.qingmang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    /** A time in epoch seconds as a date (yyyy-MM-dd); "" when it is not set. */
    public static String format(String seconds) {
        // Text that is null or not a number parses to 0 and gives the empty string. The seconds
        // are multiplied by 1000 because Date takes milliseconds.
        long time = TimeUtils.parseLong(seconds);
        return time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time * 1000));
    }
}
