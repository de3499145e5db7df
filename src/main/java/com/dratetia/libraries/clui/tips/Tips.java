/*
 * Shows a short-duration toast with the default placement; one static call, no state kept.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.widget.Toast;

/** A short message at the bottom of the screen. */
public final class Tips {

    private Tips() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
