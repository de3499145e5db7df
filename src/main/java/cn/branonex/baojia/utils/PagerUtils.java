/*
 * A single static helper that clears pictures from a pager's current child views.
 */
package cn.branonex.baojia.utils;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

/** Helpers for picture pagers. */
public final class PagerUtils {

    private PagerUtils() {
    }

    /** Drops the pictures the pager's pages hold, so they can be freed with the screen. */
    public static void release(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only direct ImageView children are cleared. Pages wrapped in another layout keep
            // their pictures.
            if (page instanceof ImageView) {
                ((ImageView) page).setImageDrawable(null);
            }
        }
    }
}
