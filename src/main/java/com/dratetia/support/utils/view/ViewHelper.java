package com.dratetia.support.utils.view;

import android.app.Activity;
import android.view.View;

/** Finds a screen's views by id. */
public class ViewHelper {

    private final Activity activity;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }

    public View find(int id) {
        return activity.findViewById(id);
    }
}
