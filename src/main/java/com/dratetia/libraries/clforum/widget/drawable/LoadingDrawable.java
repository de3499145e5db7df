/*
 * Draws a 270-degree arc and turns it 30 degrees every 60 ms by posting itself as a Runnable
 * through the drawable's callback while running; start begins the loop and stop cancels the
 * pending step. The Builder is the only way to create one, and it always gives a white 3 dp
 * stroke.
 */
package com.dratetia.libraries.clforum.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.dratetia.support.utils.display.DimenUtils;

/** A spinning arc for loading spinners. */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean running;

    private LoadingDrawable(int color, float width) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        // The stroke is centred on the arc's path, so insetting by the stroke width keeps it
        // inside the bounds.
        bounds.inset(paint.getStrokeWidth(), paint.getStrokeWidth());
        // angle is the start, with 0 at three o'clock and sweeping clockwise; useCenter false
        // draws only the outline.
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    @Override
    public void run() {
        // Twelve steps make one turn, and the modulo keeps angle between 0 and 330.
        angle = (angle + 30) % 360;
        // invalidateSelf and scheduleSelf go through the callback of the view that holds the
        // drawable, so it only animates once set on a view.
        invalidateSelf();
        // After stop a step already running does not post again, which ends the loop.
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + 60);
        }
    }

    @Override
    public void start() {
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + 60);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the arc is painted and the rest stays clear.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDrawable build() {
            // The Builder's context is unused; colour and width are fixed.
            return new LoadingDrawable(Color.WHITE, DimenUtils.dpToPx(3));
        }
    }
}
