/*
 * Shows forum messages as toasts, short for notices and long for errors.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts for the forum's screens. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        // The application context keeps the toast from holding on to the screen's activity after
        // it closes.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** A failure the user must notice: shown longer. */
    public static void showError(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
