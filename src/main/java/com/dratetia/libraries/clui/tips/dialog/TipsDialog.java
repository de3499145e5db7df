/*
 * Adds a finishOnClose flag to TipDialog: each show method sets it, and the dismiss listener set
 * in the constructor calls the OnFinishListener only when the last tip shown asked for it. Every
 * tip but showLoading goes through showError, so the user can close it.
 */
package com.dratetia.libraries.clui.tips.dialog;

import android.content.Context;
import android.widget.TextView;

/** The tip dialog with a finish listener: a tip shown with finish=true ends the page when closed. */
public class TipsDialog extends TipDialog {

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener onFinishListener;
    private boolean finishOnClose;

    public TipsDialog(Context context) {
        super(context);
        // This takes TipDialog's single OnDismissListener slot, so a caller setting its own
        // listener later replaces the finish handling.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (finishOnClose && onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public void showLoading(String text) {
        finishOnClose = false;
        show(text);
    }

    /** autoDismiss: closes itself after a moment. */
    public void showSuccess(String text, boolean autoDismiss) {
        finishOnClose = false;
        showError(text, autoDismiss);
    }

    public void showSuccess(String text) {
        showSuccess(text, true);
    }

    /** A tip with its icon, closing itself after a moment. */
    public void showTip(String text, int icon) {
        showSuccess(text, true);
        ((android.widget.TextView) findViewById(android.R.id.message)).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    public void showFailure(String text) {
        finishOnClose = false;
        showError(text);
    }

    public void showNetworkError() {
        showFailure("网络错误");
    }

    public void showWarning(String text, boolean finish) {
        // Set before showing, so the dismiss that follows reads the value for this tip and not an
        // earlier one.
        finishOnClose = finish;
        showError(text);
    }
}
