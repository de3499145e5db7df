/*
 * Measures views and the screen, and widens a view's touch area through its parent.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Sizes the forum's views are laid out against. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The width the view asks for when nothing limits it. */
    public static int measuredWidth(View view) {
        // UNSPECIFIED lets the view take its natural size; measuring again overwrites any earlier
        // measurement of the view.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /** The height the view asks for when nothing limits it. */
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /** Lets the view take touches this far (px) outside its top, bottom, left and right edges, once laid out. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // Posting waits for layout, since the hit rect is empty before the view is placed; a
        // parent holds only one delegate, so a second call for a sibling replaces the first.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                // The hit rect is in the parent's coordinates, which is what the parent's
                // TouchDelegate expects; with 20 px on each side, a rect (10, 10, 50, 50) becomes
                // (-10, -10, 70, 70).
                view.getHitRect(area);
                area.top -= top;
                area.bottom += bottom;
                area.left -= left;
                area.right += right;
                ((View) view.getParent()).setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
