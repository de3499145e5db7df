/*
 * Uses the system resources, so no context is needed; results are rounded, for example 10 dp at
 * density 2.75 is 27.5, giving 28 pixels.
 */
package com.dratetia.support.utils.display;

import android.content.res.Resources;

/** Converts density-independent and scaled pixels to pixels on this device. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int spToPx(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}
