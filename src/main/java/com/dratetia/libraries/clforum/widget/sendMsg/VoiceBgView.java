/*
 * Draws a filled circle behind its image while recording is on, with a radius that grows with the
 * input level. The base radius is half the measured width minus 30dp. startRadiusAnimation
 * animates tempRadius toward the base plus 4dp per level, capped at 30dp extra. startDrawing and
 * stopDrawing switch the circle on and off, and tempRadius is the radius actually drawn.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.support.utils.display.DimenUtils;

public class VoiceBgView extends ImageView {


    private Paint paint;

    private int radius;//半径

    private boolean drawing;

    private int measuredWidth;

    private int measuredHeight;

    private Drawable deleteIcon;//删除icon

    ObjectAnimator radiusAnimator;//半径动画

    private int tempRadius;

    private int maxRadius = 30;

    public VoiceBgView(Context context) {
        super(context);
        init(context);
    }

    public VoiceBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setColor(0xffbdedef);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        deleteIcon = getResources().getDrawable(R.drawable.clforum_record_voice_delete_icon);
        maxRadius = DimenUtils.dpToPx(30f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Recomputed on every measure. For example, a 200px wide view at density 2 gets 100 - 60 =
        // 40px.
        radius = measuredWidth / 2 - DimenUtils.dpToPx(30f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawing) {
            // Drawn before super.onDraw so the image stays on top of the circle.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, tempRadius, paint);
        }
        super.onDraw(canvas);
    }

    public void startDrawing() {
        drawing = true;
        // Starts from the base radius, so each drawing session begins with no growth.
        tempRadius = radius;
        invalidate();
    }

    public void stopDrawing() {
        drawing = false;
        invalidate();
    }

    public void startRadiusAnimation(int level) {
        // A new level is ignored while an animation is running, so the radius changes at most once
        // per 100ms run.
        if (radiusAnimator == null || !radiusAnimator.isRunning()) {
            // For example, at density 2, level 5 gives 8 * 5 = 40px, which is under the 60px cap,
            // so the target is radius + 40.
            int newRadius = DimenUtils.dpToPx(4f) * level;
            if (newRadius > maxRadius) {
                newRadius = maxRadius;
            }
            // ObjectAnimator finds the property by name through getTempRadius and setTempRadius.
            // Given one value, it starts from the getter's current value.
            radiusAnimator = ObjectAnimator.ofObject(this, "tempRadius", new IntEvaluator(), newRadius + radius);
            radiusAnimator.setDuration(100).start();
        }
    }

    public int getTempRadius() {
        return tempRadius;
    }

    public void setTempRadius(int tempRadius) {
        this.tempRadius = tempRadius;
        Log.v("tempRadius", "" + tempRadius);
        // Each animation frame passes through here and triggers a redraw.
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }
}
