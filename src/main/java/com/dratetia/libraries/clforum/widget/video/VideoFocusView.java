/*
 * Draws a rectangular focus frame as a single stroked path and animates it on show: a 100 ms
 * shrink from 1.3x to normal size, then a 500 ms alpha dip to 0.3 and back, after which the view
 * sets itself GONE. hide() cancels both animators, so each tap can restart show() from the start.
 * The stroke colour comes from the clforum_FocusView line_color attribute or from setColor.
 */
package com.dratetia.libraries.clforum.widget.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clforum.R;

/**
 * 视频录制-聚焦点的采光框
 */
public class VideoFocusView extends View {

    Paint paint = new Paint();
    Path path = new Path();

    /**
     * Recomputed from the width at the start of every onDraw before use, so this initial value is
     * never drawn.
     */
    float cornerLength = 5;

    public VideoFocusView(Context context) {
        this(context, null);
    }

    public VideoFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.clforum_FocusView, defStyleAttr, 0);
        int color = typedArray.getColor(R.styleable.clforum_FocusView_line_color, Color.parseColor("#66f9cf"));
        typedArray.recycle();

        // A 2 px anti-aliased stroke; the attribute default colour applies when line_color is
        // unset.
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tick length is a fifth of the width, so a 100 px frame gets 20 px ticks.
        cornerLength = (getWidth() / 10f) * 2;
        path.reset();

        //左上
        path.moveTo(2, 1);
        path.lineTo(getWidth() / 2, 1);
        path.lineTo(getWidth() / 2, cornerLength + 2);
        //右上
        path.moveTo(getWidth() / 2, 1);
        path.lineTo(getWidth() - 2, 1);
        path.lineTo(getWidth() - 2, getHeight() / 2);
        path.lineTo(getWidth() - cornerLength - 2, getHeight() / 2);
        //右下
        path.moveTo(getWidth() - 2, getHeight() / 2);
        path.lineTo(getWidth() - 2, getHeight() - 2);
        path.lineTo(getWidth() / 2, getHeight() - 2);
        path.lineTo(getWidth() / 2, getHeight() - cornerLength - 2);
        //左下
        path.moveTo(getWidth() / 2, getHeight() - 2);
        path.lineTo(2, getHeight() - 2);
        path.lineTo(2, getHeight() / 2);
        path.lineTo(cornerLength + 2, getHeight() / 2);
        //左上
        path.moveTo(2, getHeight() / 2);
        path.lineTo(2, 1);
        // The path is reset at the start of each draw, so it holds only the current segments.
        path.close();

        canvas.drawPath(path, paint);
    }

    private ObjectAnimator scaleAnimator;
    private ObjectAnimator alphaAnimator;

    /**
     * Each call adds another end listener to the reused scale animator. They pile up until hide()
     * removes them all, which onFocusTouch does before every show.
     */
    public void show() {
        setVisibility(VISIBLE);

        if (scaleAnimator == null) {
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(VideoFocusView.this, holder2, holder3);
        }
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (alphaAnimator == null) {
                    // Built once, on the first scale end, and reused. Its end listener hides the
                    // view, so the frame disappears about 600 ms after show (100 ms scale plus 500
                    // ms blink).
                    alphaAnimator = ObjectAnimator.ofFloat(VideoFocusView.this, "alpha", 1.0f, 0.3f, 1.0f);
                    alphaAnimator.setDuration(500);
                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }
                    });
                }
                alphaAnimator.start();
            }
        });
        scaleAnimator.setDuration(100);
        scaleAnimator.start();
    }

    public void hide() {
        // Cancelling fires onAnimationEnd, so the scale listeners are removed first to keep the
        // blink from starting. The alpha animator keeps its listener and so sets the view GONE
        // when cancelled mid-run.
        if (scaleAnimator != null) {
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

}
