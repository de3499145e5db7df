/*
 * Static wrappers over Toast.makeText: showMessage uses the short duration and showNotice the long
 * one, both with the default position.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.widget.Toast;

/** Messages as toasts: a plain one, and a notice that stays longer. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNotice(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
