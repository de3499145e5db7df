/*
 * Clips the image to a circle or rounded rectangle that is rebuilt at every draw, so the shape
 * follows size changes. The setters only change the shape and ask for a redraw.
 */
package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view drawn inside a circle, or (not oval) inside a rectangle with rounded corners. */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private boolean oval = true;
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        if (oval) {
            // Centred, with a radius of half the shorter side: 200 by 100 gives radius 50 at (100,
            // 50).
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            // With the default radius of 0 this is a plain rectangle.
            clip.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Clipping comes before super.onDraw so the image is drawn only inside the path.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }
}
