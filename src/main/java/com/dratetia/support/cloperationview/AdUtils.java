/*
 * Helpers for the operation slots: whether the user allows ads, and a picture's size read from its
 * file name.
 */
package com.dratetia.support.cloperationview;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The operation slots' settings and picture facts. */
public final class AdUtils {
    /** Pictures carry their size in their name, e.g. banner_300x100.png. */
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)\\.\\w+");

    private AdUtils() {
    }

    /** Ads show unless the user turned them off (setting "ad_enabled" in prefs "cloperationview"). */
    public static boolean isAdEnabled(Context context) {
        // A missing setting counts as enabled.
        return context.getSharedPreferences("cloperationview", Context.MODE_PRIVATE).getBoolean("ad_enabled", true);
    }

    /** The size named in the picture's URL; 0 x 0 when it names none. */
    public static ImageSize parseImageSize(String url) {
        ImageSize size = new ImageSize();
        // A null URL is matched as an empty string, which leaves the size at 0 x 0.
        Matcher matcher = SIZE.matcher(url == null ? "" : url);
        // find searches anywhere, so a query after the name still matches: top_750x200.jpg?v=2
        // gives 750 x 200. The first match wins.
        if (matcher.find()) {
            size.width = Integer.parseInt(matcher.group(1));
            size.height = Integer.parseInt(matcher.group(2));
        }
        return size;
    }
}
