/*
 * Gives a plain colour drawable for image views to show until their picture arrives.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dratetia.libraries.clforum.R;

/** What an image view shows while its picture loads. */
public final class PlaceholderUtils {

    private PlaceholderUtils() {
    }

    public static Drawable getDefaultDrawable(Context context) {
        // Each call makes a new drawable, so views never share one drawable's state such as its
        // bounds or alpha.
        return new ColorDrawable(ContextCompat.getColor(context, R.color.clforum_placeholder));
    }
}
