package com.dratetia.support.utils.display;

import android.content.res.Resources;

/** Converts density-independent pixels to pixels on this device. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
