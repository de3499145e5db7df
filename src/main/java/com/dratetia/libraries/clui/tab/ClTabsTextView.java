package com.dratetia.libraries.clui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A tab's title: its colour and size switch between the default and the selected style. */
public class ClTabsTextView extends TextView {
    private int selectColor;
    private int defaultColor;
    private int defaultTextSize;
    private int selectTextSize;
    private boolean textAnimation;

    public ClTabsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes and paddings in pixels; with textAnimation the size change is animated as a scale. */
    public void applyStyle(int selectColor, int defaultColor, int defaultTextSize, int selectTextSize, int paddingLeft,
                           int paddingRight, int paddingTop, int paddingBottom, boolean textAnimation) {
        this.selectColor = selectColor;
        this.defaultColor = defaultColor;
        this.defaultTextSize = defaultTextSize;
        this.selectTextSize = selectTextSize;
        this.textAnimation = textAnimation;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setTextColor(checked ? selectColor : defaultColor);
        if (textAnimation) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            float scale = checked ? (float) selectTextSize / defaultTextSize : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(200);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, checked ? selectTextSize : defaultTextSize);
        }
    }
}
