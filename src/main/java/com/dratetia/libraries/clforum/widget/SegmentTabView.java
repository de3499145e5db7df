/*
 * Builds one padded, centred TextView per title in a LinearLayout. A tap first marks that tab
 * selected through setCurrentIndex, which the selector background shows, and then reports the
 * tab's index to the listener if one is set.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.utils.display.DimenUtils;

/** A row of segment titles, one selected; a tap selects it and tells the listener its index. */
public class SegmentTabView extends LinearLayout {

    public interface OnCheckListener {
        void onCheck(int index);
    }

    private OnCheckListener checkListener;

    public SegmentTabView(Context context, String[] titles) {
        super(context);
        for (int i = 0; i < titles.length; i++) {
            // The loop index is copied into a final local so each click handler keeps its own
            // tab's index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(DimenUtils.dpToPx(12), DimenUtils.dpToPx(4), DimenUtils.dpToPx(12), DimenUtils.dpToPx(4));
            tab.setBackgroundResource(com.dratetia.libraries.clforum.R.drawable.forumscreens_tag_selector);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener is told, so the listener already sees
                    // the new state.
                    setCurrentIndex(index);
                    if (checkListener != null) {
                        checkListener.onCheck(index);
                    }
                }
            });
            addView(tab);
        }
    }

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Selects only the child at index and clears the rest; an index outside the range, such as -1,
     * clears them all. This does not call the listener.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
