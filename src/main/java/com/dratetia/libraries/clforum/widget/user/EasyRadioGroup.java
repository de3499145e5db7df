/*
 * Turns the enabled children of a LinearLayout into selectable items that act as a single-choice
 * or multi-choice group. After inflation, onFinishInflate collects the enabled children, sets
 * single mode and gives each a click listener. The listener toggles the selected state and reports
 * the new state and index to OnCheckedListener. setCurrentItem reuses the same path by simulating
 * a click. After removeAllViews and adding new children, bindChildClickListeners must be called
 * again to collect and bind them.
 */
package com.dratetia.libraries.clforum.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions on radio group:
 * 1 click item to select it and unselect others
 * 2 for those disabled child views, they will not be bound to click listener
 * 3 can switch check mode to make one or more items checked
 */
public class EasyRadioGroup extends LinearLayout {

    private OnCheckedListener checkedListener;

    /**
     * Holds only enabled children, in layout order, so an index here can differ from the child's
     * index in the layout when a disabled child comes earlier.
     */
    private List<View> childViews;

    /**
     * 1 is single choice and 2 is multi-choice. The field starts at 0 until initChildViews runs,
     * so a group built in code should call setFunction before clicks can change any selection.
     */
    private int mode;

    private View selectedView;

    public EasyRadioGroup(Context context) {
        this(context, null);
    }

    public EasyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedListener(OnCheckedListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        selectedView = null;

        if (childViews != null) {
            childViews.clear();
        }
    }

    private void initChildViews() {
        // Runs after the XML children exist, so they are collected here. Any list built earlier is
        // replaced.
        childViews = new ArrayList<>();
        mode = 1;
        bindChildClickListeners();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChildViews();
    }

    private void clearOtherSelections(View exclude) {
        for (int i = 0; i < childViews.size(); i++) {
            View childView = childViews.get(i);
            // Only other views that are selected are changed, so the clicked view keeps its state
            // and unselected views get no needless state change.
            if (childView != exclude && childView.isSelected()) {
                childView.setSelected(false);
            }
        }
    }

    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
    }

    public void setCurrentItem(int position) {
        // Before inflation finishes the list is null and the call is ignored, as is any position
        // past the end.
        if (childViews == null || position >= childViews.size()) {
            return;
        }

        // performClick runs the bound listener, so the selection rules and OnCheckedListener apply
        // exactly as for a user tap.
        childViews.get(position).performClick();
    }

    /**
     * @param mode 1 - allow only one can be checked. 2 - allow more than one can be checked
     */
    public void setFunction(int mode) {
        this.mode = mode;
    }

    /**
     * rebind click listeners on enabled views
     */
    public void bindChildClickListeners() {
        if (childViews == null) {
            childViews = new ArrayList<>();
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!child.isEnabled()) {
                continue;
            }

            // The contains check lets this method run again without listing a child twice.
            // Children that became disabled since an earlier call stay in the list.
            if (!childViews.contains(child)) {
                childViews.add(child);
            }
        }

        for (int i = 0; i < childViews.size(); i++) {
            final int index = i;
            // index is the position in childViews captured at bind time. For example, with
            // children [disabled A, B, C], B reports 0 and C reports 1.
            childViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single mode a tap on an already selected item keeps it selected. Any mode
                    // other than 1 or 2 changes no state, but the listener is still called.
                    if (mode == 1) {
                        if (!v.isSelected()) {
                            v.setSelected(true);
                        }
                        clearOtherSelections(v);
                    } else if (mode == 2) {
                        if (v.isSelected()) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                        }
                    }

                    if (checkedListener != null) {
                        checkedListener.onItemChecked(v, v.isSelected(), index);
                    }

                    selectedView = v;
                }
            });
        }
    }

    public interface OnCheckedListener {

        void onItemChecked(View itemView, boolean checked, int position);

    }
}
