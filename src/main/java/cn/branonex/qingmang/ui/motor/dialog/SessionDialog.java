/*
 * setItems rebuilds one row per SortItem, colours the selected one apart and shows the dialog. A
 * tap marks only that item as selected in the caller's own list, so the next setItems with the
 * same list shows the new choice; it then reports the item's value and name and closes.
 */
package cn.branonex.qingmang.ui.motor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.qingmang.model.motor.SortItem;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.List;

/** The dimension the chart ranks by: one item chosen (marked) at a time. */
public class SessionDialog extends Dialog {

    public interface Callback {
        void onSelected(int selected, String text);
    }

    private final LinearLayout list;

    public SessionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
    }

    public void setItems(final List<SortItem> items, final Callback callback) {
        list.removeAllViews();
        for (final SortItem item : items) {
            TextView row = new TextView(getContext());
            int pad = DimenUtils.dpToPx(10);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            row.setText(item.name);
            // One colour for the chosen item, another for the rest.
            row.setTextColor(item.selected ? 0xFFFF7A00 : 0xFF333333);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared by identity, so exactly the tapped object ends up selected and all
                    // others are cleared.
                    for (SortItem other : items) {
                        other.selected = other == item;
                    }
                    // value is the score index the chart ranks by, and name the text to show for
                    // it.
                    callback.onSelected(item.value, item.name);
                    dismiss();
                }
            });
            list.addView(row);
        }
        show();
    }
}
