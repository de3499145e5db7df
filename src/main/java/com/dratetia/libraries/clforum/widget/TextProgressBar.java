/*
 * Draws a horizontal progress bar that carries a text label in a box at the current position, like
 * a disk-usage bar. onMeasure adds a text band above the height the parent gives. onDraw draws the
 * bar below that band and the label box at the bar's end; without text, the bar fills the whole
 * view. The setters update state and call invalidate, and setText also requests a layout because
 * the band height depends on the text.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.libraries.clforum.R;

/**
 * 支持文字进度： 当前进度位置显示文字，类似文件管理器显示磁盘空间
 */

public class TextProgressBar extends View {
    private Paint progressPaint;
    private Paint textPaint;
    private int maxProgress;
    private int progress;
    private String text;
    /**
     * Pixel bounds of the current text, refreshed on text or size changes and again in onDraw. Its
     * height plus padding is the height of the label band.
     */
    private Rect textBounds = new Rect();

    /**
     * Reused for both rectangles drawn in onDraw, so no Rect is allocated per frame.
     */
    private Rect progressRect = new Rect();
    private float padding;
    private int textColor;
    private float textSize;
    private int progressColor;
    /**
     * Set in onMeasure to the given height plus the label band.
     */
    private int viewHeight;
    private int viewWidth;
    Paint.FontMetricsInt fontMetrics;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clforum_TextProgressBar, defStyleAttr, 0);
        progressColor = ta.getColor(R.styleable.clforum_TextProgressBar_clforum_progressColor, Color.WHITE);
        textColor = ta.getColor(R.styleable.clforum_TextProgressBar_clforum_textColor, Color.WHITE);
        text = ta.getString(R.styleable.clforum_TextProgressBar_clforum_text);
        progress = ta.getInteger(R.styleable.clforum_TextProgressBar_clforum_progress, 0);
        maxProgress = ta.getInteger(R.styleable.clforum_TextProgressBar_clforum_max, 100);
        // Text size and padding each default to 10sp, converted to pixels and truncated to whole
        // pixels.
        textSize = ta.getDimensionPixelSize(R.styleable.clforum_TextProgressBar_clforum_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , 10, getResources().getDisplayMetrics()));
        padding = ta.getDimensionPixelSize(R.styleable.clforum_TextProgressBar_clforum_padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , 10, getResources().getDisplayMetrics()));
        ta.recycle();

        initPaints();
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        fontMetrics = textPaint.getFontMetricsInt();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.maxProgress = max;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        invalidate();
        // The text height changes the band that onMeasure adds, so a new layout is needed and not
        // just a redraw.
        requestLayout();
    }

    public void setProgressColor(int color){
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size){
        textPaint.setTextSize(size);
        fontMetrics = textPaint.getFontMetricsInt();
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        invalidate();
    }

    public void setPadding(float padding){
        this.padding = padding;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)){
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int bottomHeight = (int) (textBounds.bottom - textBounds.top+padding);
            int bottomWidth = (int) (textBounds.right - textBounds.left+padding*2);
            // Left edge of the label box. The box width is taken off the travel so the box stays
            // inside the view at full progress. Example: viewWidth 300, box 60, progress 50 of 100
            // gives (300-60)*50/100 = 120, so the box spans 120 to 180.
            float start = (viewWidth - bottomWidth) * progress / (maxProgress * 1f);

            progressRect.left = 0;
            // The bar sits below the label band, from bottomHeight down to the bottom of the view.
            progressRect.top = bottomHeight;
            progressRect.right = (int) start;
            progressRect.bottom = viewHeight;
            canvas.drawRect(progressRect, progressPaint);

            // Baseline that centres the text vertically in the band between padding and
            // bottomHeight. It uses the font's top and bottom metrics, which lie above and below
            // the baseline as negative and positive values.
            int baselineStart = (int) ((bottomHeight-padding - fontMetrics.bottom - fontMetrics.top) / 2+padding);
            progressRect.left = (int) start;
            progressRect.top = 0;
            // The label box starts where the bar ends and spans the full view height, so it joins
            // the bar below it.
            progressRect.right = (int) (bottomWidth+start);
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, progressRect.centerX(), baselineStart, textPaint);
        }else {
            // Without text there is no band, so the bar spans the full height. Its width is
            // proportional to progress, e.g. width 200 at 30 of 100 gives 60.
            int start = (int) (getWidth() * progress / (maxProgress * 1f));
            progressRect.left = 0;
            progressRect.top = 0;
            progressRect.right = start;
            progressRect.bottom = getHeight();
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    /**
     * 在给定高度之上加上文字区域的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes in the specs are used, whatever their mode, so the view takes the full
        // given width and the given height plus the band.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int bottomHeight = (int) (textBounds.bottom - textBounds.top+padding);
        setMeasuredDimension(width, height+bottomHeight);
        viewWidth = width;
        viewHeight =  height+bottomHeight;
    }

    /**
     * init text and progress paint
     */
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }
}
