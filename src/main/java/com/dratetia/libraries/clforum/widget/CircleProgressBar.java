/*
 * Draws a circular progress ring. A full background circle is drawn with a thin stroke in the
 * divider color. Over it goes a thicker arc that starts at the top and runs clockwise, sweeping
 * progress/max of 360 degrees. Color, progress and max are read from the TextProgressBar styleable
 * and can be changed later by setters, each of which invalidates to trigger a redraw. One Paint,
 * set up in initPaint, is reconfigured for both arcs on every draw.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clforum.R;
import com.dratetia.support.utils.display.DimenUtils;

public class CircleProgressBar extends View {

    /**
     * 进度条的宽度
     */
    private float progressStrokeWidth;

    /**
     * 背景的宽度
     */
    private float backgroundStrokeWidth;

    /**
     * 绘图画笔
     */
    private Paint paint;

    /**
     * 绘制进度条的边界
     */
    private RectF arcBounds = new RectF();

    // 当前进度颜色
    private int progressColor;

    /**
     * The sweep is progress relative to max; the attribute defaults are 0 and 100.
     */
    private int progress, max;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.clforum_TextProgressBar, defStyle, 0);
        // Defaults to opaque white when the attribute is absent.
        progressColor = a.getColor(R.styleable.clforum_TextProgressBar_clforum_progressColor, 0xFFFFFFFF);
        progress = a.getInteger(R.styleable.clforum_TextProgressBar_clforum_progress, 0);
        max = a.getInteger(R.styleable.clforum_TextProgressBar_clforum_max, 100);
        a.recycle();
        initPaint();
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values are stored as given, with no clamping to 0..max; invalidate schedules onDraw.
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insetting by half the progress stroke keeps the stroke, which is centered on the oval's
        // edge, inside the view; for example, a 100 px view with a 9 px stroke gets an oval from
        // 4.5 to 95.5.
        arcBounds.left = 0 + progressStrokeWidth / 2;
        arcBounds.top = 0 + progressStrokeWidth / 2;
        arcBounds.right = getMeasuredWidth() - progressStrokeWidth / 2;
        arcBounds.bottom = getMeasuredHeight() - progressStrokeWidth / 2;

        // Background ring: a full 360 degrees from -90 (the top), drawn with the thinner 2 dp
        // stroke.
        paint.setColor(getResources().getColor(R.color.clforum_divider));
        paint.setStrokeWidth(backgroundStrokeWidth);
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        // The same bounds as the background ring, so both arcs share one center and radius.
        arcBounds.left = 0 + progressStrokeWidth / 2;
        arcBounds.top = 0 + progressStrokeWidth / 2;
        arcBounds.right = getMeasuredWidth() - progressStrokeWidth / 2;
        arcBounds.bottom = getMeasuredHeight() - progressStrokeWidth / 2;

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // Sweep in degrees: progress 25 of max 100 gives 90, a quarter ring from the top to the
        // right side.
        float sweep = progress * 360f / max;
        canvas.drawArc(arcBounds, -90, sweep, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaint() {
        // Both stroke widths are converted from dp to pixels for the current density.
        progressStrokeWidth = DimenUtils.dpToPx(3f);
        backgroundStrokeWidth = DimenUtils.dpToPx(2f);

        paint = new Paint();
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        // SQUARE caps extend each end of the arc by half the stroke width past its angle.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // STROKE draws only the outline, so drawArc with useCenter false produces rings rather
        // than wedges.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressStrokeWidth);
    }


}
