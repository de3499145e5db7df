package cn.branonex.qingmang.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A waiting dialog. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
