/*
 * Wraps an activity to look up its views with the type taken from the assignment, and offers a
 * static reset of a view's transform and alpha.
 */
package com.dratetia.support.utils.view;

import android.app.Activity;
import android.view.View;

/** Finds a screen's views without casts. */
public class ViewHelper {
    private final Activity activity;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }

    /** Puts a view's scale, offset, rotation and alpha back to their defaults. */
    public static void reset(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setAlpha(1f);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException where the
        // result is assigned, and an id that is not in the layout gives null.
        return (T) activity.findViewById(id);
    }
}
