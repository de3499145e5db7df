package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A short message in the middle of the screen. */
public final class TipsToast {

    private TipsToast() {
    }

    public static void show(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
