/*
 * Shows short toasts centred on screen: a given message through the static show, or the fixed
 * load-failure text through an instance, which keeps only the context it was made with.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A short message in the middle of the screen. */
public final class TipsToast {

    private Context context;

    public TipsToast(Context context) {
        this.context = context;
    }

    /** The tip for a load that failed. */
    public void showError() {
        show(context, "网络不给力，请稍后重试");
    }

    public void show() {
        showError();
    }

    public static void show(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
