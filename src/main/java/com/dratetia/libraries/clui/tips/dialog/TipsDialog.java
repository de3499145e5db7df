package com.dratetia.libraries.clui.tips.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Tips over a screen: a loading message, then a success or failure message that closes itself
 * after a moment; the dismiss listener hears every close.
 */
public class TipsDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private static final long SHOW_TIME = 1500;

    private final ProgressDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDismissListener listener;
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TipsDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(autoDismiss);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public void showLoading(String message) {
        dialog.setIndeterminate(true);
        show(message);
    }

    /** autoDismiss: close after a moment. */
    public void showSuccess(String message, boolean autoDismiss) {
        show(message);
        if (autoDismiss) {
            handler.postDelayed(this.autoDismiss, SHOW_TIME);
        }
    }

    public void showFailure(String message) {
        show(message);
        handler.postDelayed(autoDismiss, SHOW_TIME);
    }

    public void showNetworkError() {
        showFailure("网络错误，请稍后重试");
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(String message) {
        handler.removeCallbacks(autoDismiss);
        dialog.setMessage(message);
        dialog.show();
    }
}
