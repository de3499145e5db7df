/*
 * Scales an image to the offered width and sets the height from the drawable's aspect ratio, plus
 * one pixel. With no width or no drawable it measures like a plain AppCompatImageView.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AutoScaleImageVIew extends AppCompatImageView {

    /**
     * Intrinsic size of the last drawable measured.
     */
    int intrinsicWidth = 0;
    int intrinsicHeight = 0;

    public AutoScaleImageVIew(Context context) {
        super(context);
        init(context);
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = getDrawable();

        // A zero width falls through to normal measurement, so scaling happens only once a real
        // width is offered.
        if(width > 0 && d != null) {

            // The intrinsic size is refreshed whenever the current drawable's size differs from
            // the cached one.
            if(intrinsicWidth != d.getIntrinsicWidth()) {
                intrinsicWidth = d.getIntrinsicWidth();
            }

            if(intrinsicHeight != d.getIntrinsicHeight()) {
                intrinsicHeight = d.getIntrinsicHeight();
            }

            // rate converts drawable pixels to view pixels; for example, a width of 720 with a
            // 360x500 drawable gives rate 2.0 and a height of round(2.0 * 500) = 1000.
            float rate = width * 1.0f / intrinsicWidth;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = Math.round(rate * intrinsicHeight);
            // The measured height is one pixel more than the scaled height, so 1001 in the example
            // above.
            setMeasuredDimension(width, height + 1);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
