/*
 * Builds a Dialog whose whole content is one padded TextView, and routes every show call through
 * show(text, cancelable), which clears pending auto-close, resets the icon, sets text and
 * cancelability, then shows. A Handler posts the optional two-second dismiss; the dialog's own
 * dismiss listener clears that Handler and then calls the single OnDismissListener the caller set.
 */
package com.dratetia.libraries.clui.tips.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

/**
 * A small dialog with one message: progress that stays until cancelled, or a warning or error
 * that the user closes (or that closes itself after two seconds when asked).
 */
public class TipDialog extends Dialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final TextView message;
    private final Handler handler = new Handler();
    private OnDismissListener onDismissListener;

    public TipDialog(Context context) {
        super(context);
        message = new TextView(context);
        // The android.R.id.message id lets subclasses find this view with findViewById, as
        // TipsDialog.showTip does.
        message.setId(android.R.id.message);
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
        // The one Dialog-level dismiss listener; removing callbacks here drops a pending
        // auto-close so it cannot dismiss a later showing of this dialog.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Progress: stays, and can't be closed by the user, until the work cancels it. */
    public void show(String text) {
        show(text, false);
    }

    public void showWarning(String text) {
        showError(text, false);
    }

    public void showError(String text) {
        showError(text, false);
    }

    /** autoDismiss: closes itself after two seconds. */
    public void showError(String text, boolean autoDismiss) {
        show(text, true);
        if (autoDismiss) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2000);
        }
    }

    protected void show(String text, boolean cancelable) {
        // Cancelling the previous auto-close first means a message shown while an earlier one
        // counts down stays up.
        handler.removeCallbacksAndMessages(null);
        // Icons set by an earlier showTip are cleared, so a plain message never inherits one.
        message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        message.setText(text);
        setCancelable(cancelable);
        show();
    }
}
