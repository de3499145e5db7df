/*
 * Pulls a video's length out of the file name in its url and adds a width parameter to picture
 * urls. getVideoDuration relies on parseDuration for the name's underscore-separated fields and
 * turns the first field into milliseconds, while buildImageUrl stands alone.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.net.Uri;

import com.dratetia.support.utils.display.DimenUtils;

/**
 * Reads a video's length from its url: the app names uploaded videos name_seconds[_more].mp4,
 * e.g. v12_15_1280x720.mp4 lasts 15 seconds.
 */
public final class DurationUtils {

    private DurationUtils() {
    }

    /** The parts of the file name after its first "_"; null when there are none. */
    public static String[] parseDuration(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null || name.indexOf('_') < 0) {
            return null;
        }
        // For "v12_15_1280x720.mp4" the fields run from just after the first "_" to the last dot,
        // giving "15_1280x720" and so ["15", "1280x720"]; with no dot, or a dot only at index 0,
        // the name's end is used instead.
        int dot = name.lastIndexOf('.');
        return name.substring(name.indexOf('_') + 1, dot > 0 ? dot : name.length()).split("_");
    }

    /** The length in milliseconds, 0 when the url does not tell. */
    public static int getVideoDuration(String url) {
        String[] parts = parseDuration(url);
        // Continuing the example, "15" becomes 15 * 1000 = 15000 ms.
        return parts == null ? 0 : ContentFormatter.parseInt(parts[0], 0) * 1000;
    }

    /** The picture's address asking for a width of dp (in pixels of this screen); null stays null. */
    public static String buildImageUrl(Context context, String url, int dp) {
        if (url == null) {
            return null;
        }
        // An existing query gets "&w=" and otherwise "?w=" starts one, so "a.jpg" becomes
        // "a.jpg?w=" followed by the pixel count.
        return url + (url.contains("?") ? "&" : "?") + "w=" + DimenUtils.dpToPx(dp);
    }
}
