/*
 * Draws a circular progress indicator: a thin ring inset 2 px from the edges and, inside it, a
 * filled pie starting at twelve o'clock whose sweep is progress/maxProgress of a full turn.
 * Colours, inner padding and both counts come from the clforum_CircleProgress attributes,
 * defaulting to half-transparent white, 5 dp, 100 and 100, so an unconfigured view draws a full
 * disc. Both setters redraw at once.
 */
package com.dratetia.libraries.clforum.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clforum.R;
import com.dratetia.support.utils.display.DimenUtils;

/**
 * 视频录制-透明的进度条
 */
public class TransVideoProgress extends View {

    /**
     * One paint is reused for the ring and the pie, so its colour and style are reset before each
     * shape.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();
    private int lineColor;
    private int maxProgress;
    private int progress;
    private int circleColor;
    private float circlePadding;

    public TransVideoProgress(Context context) {
        this(context, null);
    }

    public TransVideoProgress(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TransVideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.clforum_CircleProgress, defStyleAttr, 0);
        lineColor = typedArray.getColor(R.styleable.clforum_CircleProgress_c_line_color, Color.argb(127, 255, 255, 255));
        circleColor = typedArray.getColor(R.styleable.clforum_CircleProgress_circle_color, Color.argb(127, 255, 255, 255));
        circlePadding = typedArray.getDimension(R.styleable.clforum_CircleProgress_circle_padding, DimenUtils.dpToPx(5.0f));
        maxProgress = typedArray.getInteger(R.styleable.clforum_CircleProgress_c_max, 100);
        progress = typedArray.getInteger(R.styleable.clforum_CircleProgress_c_progress, 100);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // The ring is inset by the 2 px stroke width so its edge is not clipped at the view
        // bounds.
        arcRect.set(2, 2, getWidth() - 2, getHeight() - 2);
        canvas.drawArc(arcRect, 0, 360, false, paint);

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        arcRect.set(circlePadding + 2, circlePadding + 2, getWidth() - circlePadding - 2,
                getHeight() - circlePadding - 2);
        // Sweep in degrees: 30 of 120 gives 90, a quarter pie clockwise from the top. A
        // maxProgress of 0 makes the division infinite or NaN.
        float sweepAngle = progress * 360f / maxProgress;
        canvas.drawArc(arcRect, -90, sweepAngle, true, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.maxProgress = max;
        invalidate();
    }
}
