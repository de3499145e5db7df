/*
 * Measures an ImageView at the full width its parent offers and derives the height from the
 * drawable's intrinsic aspect ratio. Without a drawable it measures like a plain ImageView.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdjustWidthImageView extends ImageView {

    /**
     * Intrinsic size of the current drawable, read again on every measure pass that has a
     * drawable.
     */
    int intrinsicWidth = 0;
    int intrinsicHeight = 0;

    public AdjustWidthImageView(Context context) {
        super(context);
        init(context);
    }

    public AdjustWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdjustWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            intrinsicWidth = d.getIntrinsicWidth();
            intrinsicHeight = d.getIntrinsicHeight();

            // The spec's size is taken whatever its mode, so an AT_MOST spec also yields that full
            // width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The parent measure still runs, but its measured size is replaced by
            // setMeasuredDimension below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Height keeps the drawable's proportions: a width of 1080 with a 400x300 drawable
            // gives round(1080 / 400 * 300) = 810.
            int height = Math.round(width * 1.0f / intrinsicWidth * intrinsicHeight);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
