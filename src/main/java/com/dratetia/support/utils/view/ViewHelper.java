package com.dratetia.support.utils.view;

import android.app.Activity;
import android.view.View;

/** Finds a screen's views without casts. */
public class ViewHelper {
    private final Activity activity;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }
}
