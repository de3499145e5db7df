/*
 * A ProgressDialog with a handler that can close it on a timer. Each show call first drops any
 * pending close, so a timer left over from an earlier result never closes a newer message.
 */
package cn.branonex.qingmang.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/** A waiting dialog; it can also show how the work ended. */
public class LoadingDialog extends ProgressDialog {
    /**
     * The handler is bound to the looper of the thread that constructs the dialog, and the delayed
     * dismiss runs on that thread.
     */
    private final Handler handler = new Handler();

    public LoadingDialog(Context context) {
        super(context);
    }

    /** Stays up, not cancellable, until dismissed. */
    public void showLoading(String text) {
        handler.removeCallbacksAndMessages(null);
        setMessage(text);
        setCancelable(false);
        show();
    }

    /** stay: stays up until closed; otherwise closes itself after two seconds. */
    public void showResult(String text, boolean stay) {
        handler.removeCallbacksAndMessages(null);
        setMessage(text);
        setCancelable(true);
        show();
        if (!stay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2000);
        }
    }

    public void showNetworkError() {
        // The error stays up (stay is true), and the user can cancel it.
        showResult("网络错误", true);
    }
}
