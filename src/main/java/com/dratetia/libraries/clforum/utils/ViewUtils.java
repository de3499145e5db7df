package com.dratetia.libraries.clforum.utils;

import android.content.Context;

/** Sizes the forum's views are laid out against. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
