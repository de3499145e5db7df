/*
 * Built entirely in the constructor: a vertical layout with the help text resource and a confirm
 * button, set as the content. The button first tells the callback, if one was set, then dismisses,
 * so the callback runs while the dialog is still showing.
 */
package cn.branonex.qingmang.ui.motor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.qingmang.R;

import com.dratetia.support.utils.display.DimenUtils;

/** How to read the chart; its button closes it and reports that the help is done with. */
public class GuideDialog extends Dialog {

    public interface Callback {
        void onCleared();
    }

    /**
     * Optional: with none set, the button only closes the dialog.
     */
    private Callback callback;

    public GuideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(16);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(R.string.motor_guide_help);
        layout.addView(text);
        Button button = new Button(context);
        button.setText("知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only call of onCleared, so closing the dialog any other way does not
                // report the help as done.
                if (callback != null) {
                    callback.onCleared();
                }
                dismiss();
            }
        });
        layout.addView(button);
        setContentView(layout);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
