package cn.branonex.qingmang.utils;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The number in the text, 0 when there is none. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The time now, in seconds since the epoch (as the server's times are). */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
