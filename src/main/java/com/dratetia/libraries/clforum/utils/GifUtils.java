package com.dratetia.libraries.clforum.utils;

import java.util.Locale;

/** Helpers for gif images. */
public final class GifUtils {

    private GifUtils() {
    }

    /** True for a path or URL naming a .gif file (a query string after it is ignored). */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
