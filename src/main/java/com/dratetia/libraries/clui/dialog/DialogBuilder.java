package com.dratetia.libraries.clui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Starts the app's alert dialogs. */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    public static AlertDialog.Builder with(Context context) {
        return new AlertDialog.Builder(context);
    }
}
