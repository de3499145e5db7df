/*
 * Builds a dialog in code and anchors it to the bottom of the screen. It holds a coloured title
 * row, one row for each menu item and a cancel row, each at least 48dp tall. The listener hears a
 * tap as the item's index in the list given. It hears onCancel both for the cancel row and for any
 * other cancel of the dialog, such as back. setOnMenuClickListener has to run before the dialog
 * can be tapped, because every click goes straight to the listener.
 */
package cn.branonex.qingmang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.List;

/** A title, a column of choices and a cancel row, at the bottom of the screen. */
public class BottomMenuDialog extends Dialog {

    public interface OnMenuClickListener {
        void onMenuClick(int index);

        void onCancel();
    }

    private OnMenuClickListener listener;

    public BottomMenuDialog(Context context, String title, int titleColorRes, List<DialogMenuItem> items) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = row(context, title);
        titleView.setTextColor(context.getResources().getColor(titleColorRes));
        column.addView(titleView);
        for (int i = 0; i < items.size(); i++) {
            // The index is copied into a final local so each click handler keeps its own value.
            final int index = i;
            TextView item = row(context, items.get(i).getText());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(index);
                }
            });
            column.addView(item);
        }
        TextView cancel = row(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss(), so the cancel listener below runs and
                // onCancel reaches the menu listener.
                cancel();
            }
        });
        column.addView(cancel);
        setContentView(column);
        getWindow().setGravity(Gravity.BOTTOM);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Converting dp to pixels keeps every row at the same physical height on any screen
        // density.
        view.setMinHeight(DimenUtils.dpToPx(48));
        return view;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
