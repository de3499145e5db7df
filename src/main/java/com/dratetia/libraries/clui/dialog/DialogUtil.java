/*
 * Gives a fresh AlertDialog.Builder for a context.
 */
package com.dratetia.libraries.clui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** The app's alert dialogs: a builder in the app's theme. */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static AlertDialog.Builder newBuilder(Context context) {
        // No theme id is passed, so the dialog takes whatever theme the context gives.
        return new AlertDialog.Builder(context);
    }
}
