/*
 * Builds a vertical list of text rows in a plain Dialog: a title row first, hidden until a title
 * is set, then one row per added item. Texts and action codes sit in two parallel lists indexed by
 * addItem order, and a tap reports only the position, so the listener calls getAction or
 * getItemText to learn what was chosen.
 */
package com.dratetia.libraries.clforum.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/** A sheet of choices, each with the action it stands for; a tap tells the listener its position. */
public class ActionSheetDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final LinearLayout layout;
    private final TextView titleView;
    private final List<String> texts = new ArrayList<>();
    private final List<Integer> actions = new ArrayList<>();
    private OnItemClickListener listener;

    public ActionSheetDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title row is made first so it stays at the top above every item.
        titleView = row();
        titleView.setVisibility(View.GONE);
        setContentView(layout);
    }

    /**
     * Each row is appended as soon as it is made, so rows appear in call order.
     */
    private TextView row() {
        TextView view = new TextView(getContext());
        int padding = DimenUtils.dpToPx(14);
        view.setPadding(padding, padding, padding, padding);
        layout.addView(view);
        return view;
    }

    public void addItem(String text, int action) {
        // The position is read before the add, so the first item is 0 and matches its index in
        // both lists.
        final int position = texts.size();
        texts.add(text);
        actions.add(action);
        TextView item = row();
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap does not dismiss the dialog; closing it is left to the listener.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getAction(int position) {
        // A position that was never added throws IndexOutOfBoundsException.
        return actions.get(position);
    }

    public String getItemText(int position) {
        return texts.get(position);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}
