/*
 * Draws its image and then, while the flag is set, a box holding badge text over the bottom-right
 * corner; setShowGif switches the flag and asks for a redraw.
 */
package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dratetia.support.utils.display.DimenUtils;

/** Image view of a list picture that marks a gif picture with a "GIF" badge in its lower right corner. */
public class CustomGifImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGif;

    public CustomGifImageView(Context context) {
        this(context, null);
    }

    public CustomGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DimenUtils.spToPx(10));
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGif) {
            float pad = DimenUtils.dpToPx(3);
            // The box is the text width plus padding on both sides, and the text size plus padding
            // high: 60 px text at size 30 with 9 px padding gives 78 by 48.
            float w = paint.measureText("GIF") + pad * 2;
            float h = paint.getTextSize() + pad * 2;
            // One paint serves both shapes, so the box colour must be set before the rectangle and
            // white before the text.
            paint.setColor(0x99000000);
            canvas.drawRect(getWidth() - w, getHeight() - h, getWidth(), getHeight(), paint);
            paint.setColor(Color.WHITE);
            // The baseline sits padding plus descent above the bottom, keeping descenders inside
            // the box.
            canvas.drawText("GIF", getWidth() - w + pad, getHeight() - pad - paint.descent(), paint);
        }
    }
}
