/*
 * Formats milliseconds as a clock string, truncating to whole seconds.
 */
package com.dratetia.libraries.clforum.widget.video.helper;

import java.util.Locale;

/** Play times as mm:ss (h:mm:ss from an hour on). */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(int millis) {
        // Negative input becomes 00:00; 3725000 ms gives 1:02:05, and 65999 ms gives 01:05.
        int seconds = Math.max(0, millis / 1000);
        return seconds >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
