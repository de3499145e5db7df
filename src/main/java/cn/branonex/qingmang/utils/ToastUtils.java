/*
 * Shows a toast at once, either for the given length or, with the two-argument form, for
 * Toast.LENGTH_SHORT.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
