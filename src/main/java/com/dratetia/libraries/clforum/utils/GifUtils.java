/*
 * Recognises gif urls by their extension and hands pictures to the shared image loader.
 */
package com.dratetia.libraries.clforum.utils;

import android.widget.ImageView;

import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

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
        // "a.GIF?v=2" is cut to "a.GIF" before the check; a "#" fragment is not stripped.
        String path = query >= 0 ? url.substring(0, query) : url;
        // Locale.US keeps lower-casing the same on every device, so "A.GIF" becomes "a.gif" even
        // under a Turkish locale.
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /** Shows the picture (a gif plays) in the view. */
    public static void loadImage(ImageView view, String url) {
        ImageLoader.displayImage(view.getContext(), new ImageRequest.ImageRequestBuilder().url(url).into(view).build());
    }
}
