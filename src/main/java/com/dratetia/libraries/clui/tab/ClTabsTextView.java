/*
 * Holds a selected and an unselected colour and text size (sizes in px), set by applyStyle;
 * setChecked switches between them. applyStyle must come first, because before it both colours and
 * sizes are 0, and it shows the unselected style.
 */
package com.dratetia.libraries.clui.tab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A tab's title: the tabs view styles it once, then checks it to show it selected. */
public class ClTabsTextView extends TextView {

    private int selectColor;
    private int defaultColor;
    private int defaultTextSize;
    private int selectTextSize;
    private boolean textAnimation;

    public ClTabsTextView(Context context) {
        super(context);
    }

    public ClTabsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyStyle(int selectColor, int defaultColor, int defaultTextSize, int selectTextSize,
                           int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, boolean textAnimation) {
        this.selectColor = selectColor;
        this.defaultColor = defaultColor;
        this.defaultTextSize = defaultTextSize;
        this.selectTextSize = selectTextSize;
        this.textAnimation = textAnimation;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setTextColor(defaultColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
    }

    /** Selected tabs take the select colour and size; the size change is animated when asked. */
    public void setChecked(boolean checked) {
        // The colour changes at once; only the size is animated.
        setTextColor(checked ? selectColor : defaultColor);
        int size = checked ? selectTextSize : defaultTextSize;
        if (!textAnimation) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            return;
        }
        // Starts from the current size rather than the old target, so a switch during a running
        // animation continues from where the text is, e.g. 14 px to 18 px over 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(getTextSize(), size).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the size in px, which remeasures the text.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
