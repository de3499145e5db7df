/*
 * Converts absolute file paths into file uris for the image loader.
 */
package com.dratetia.libraries.clforum.utils;

import android.net.Uri;

import java.io.File;

/** Turns a picked photo's file path into a URL the image loader reads; URLs pass unchanged. */
public final class PathUtils {

    private PathUtils() {
    }

    public static String getImageUrl(String path) {
        if (path != null && path.startsWith("/")) {
            return Uri.fromFile(new File(path)).toString();
        }
        return path;
    }
}
