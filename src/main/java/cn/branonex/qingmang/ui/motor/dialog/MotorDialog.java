/*
 * Two decimal number fields share a row with a confirm button, and the content is sized to
 * PopupMetrics.popupWidth. confirm parses both fields; a range that is not positive and rising is
 * refused with a toast and the dialog stays open. Otherwise the dialog is dismissed and the pair
 * goes to the listener.
 */
package cn.branonex.qingmang.ui.motor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.branonex.qingmang.ui.motor.widget.PopupMetrics;
import cn.branonex.qingmang.utils.ToastUtils;

/** The price range popup: lowest and highest price (10k yuan); a valid range is reported, low first. */
public class MotorDialog extends Dialog {

    public interface OnRangeSelectedListener {
        void onRangeSelected(float priceStart, float priceEnd);
    }

    private final EditText minInput;
    private final EditText maxInput;
    private OnRangeSelectedListener listener;

    public MotorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // The layout keeps LinearLayout's default horizontal orientation, so both fields and the
        // button share one row.
        minInput = priceInput(layout, "最低价(万)");
        maxInput = priceInput(layout, "最高价(万)");
        Button button = new Button(context);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(button);
        setContentView(layout, new ViewGroup.LayoutParams(PopupMetrics.popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private EditText priceInput(LinearLayout layout, String hint) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Width 0 with weight 1 makes the two fields split evenly the room the button leaves.
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return input;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    private void confirm() {
        float min;
        float max;
        // An empty or unparsable field makes both values 0, which the check below refuses.
        try {
            min = Float.parseFloat(minInput.getText().toString());
            max = Float.parseFloat(maxInput.getText().toString());
        } catch (NumberFormatException e) {
            min = 0;
            max = 0;
        }
        // E.g. 10 and 20 pass; 0 and 5, 8 and 8, or 20 and 10 are refused.
        if (min <= 0 || max <= min) {
            ToastUtils.show(getContext(), "请输入正确的价格区间");
            return;
        }
        // The dialog closes first, then the listener receives low then high.
        dismiss();
        listener.onRangeSelected(min, max);
    }
}
