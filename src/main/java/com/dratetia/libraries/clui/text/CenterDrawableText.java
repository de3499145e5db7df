/*
 * Centres a left drawable and single-line text as one block by shifting the canvas before TextView
 * draws.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text whose left drawable and text are drawn together in the middle of the view. */
public class CenterDrawableText extends TextView {

    public CenterDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float bodyWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            // TextView starts drawing at paddingLeft, hence its subtraction: a width of 300, a
            // block of 100 and padding of 20 shift by 80, so the block spans 100 to 200.
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
