/*
 * Draws a centered crop frame over the whole view: a white border, with a translucent gray shade
 * over everything outside it. The frame is recomputed on every onDraw from the current view size
 * and the ratio given to setAspectRatio, so a size or ratio change shows on the next draw.
 * updateCropRect fills cropRectF and its rounded copy cropRect, which drawing and getScaledRect
 * then read. Because of that, getScaledRect needs at least one onDraw to have run first. The
 * thirds flag, highlight color and handle visibility come from the theme's crop style at
 * construction.
 */
package com.dratetia.libraries.clforum.ui.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dratetia.libraries.clforum.R;

public class HighlightView extends View {

    /**
     * Float frame in view pixels, replaced on each draw; cropRect is the same frame with each edge
     * rounded, used for drawing.
     */
    RectF cropRectF;
    Rect cropRect;
    // 高亮区域最小边长
    private final int minSize = 500;

    enum DragMode {
        None,
        Move,
        Grow,
    }

    enum HandleVisibility {
        Changing,
        Always,
        Never,
    }

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint();

    private DragMode dragMode = DragMode.None;

    private boolean focused;

    private HandleVisibility handleVisibility = HandleVisibility.Changing;

    public HighlightView(Context context) {
        super(context);
        initialize(context);
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private int highlightColor;

    private float aspectRatio;
    private float strokeWidth;
    private float handleSize;
    private boolean showThirds;
    private Paint guidePaint = new Paint();

    /**
     * loadStyleAttributes must run before handlePaint.setColor, because highlightColor only gets
     * its value from the style; otherwise the handle color would stay 0.
     */
    public void initialize(Context context) {

        loadStyleAttributes(getContext());

        shadePaint.setARGB(125, 50, 50, 50);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        strokeWidth = dpToPx(2);

        guidePaint.setARGB(125, 50, 50, 50);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setAntiAlias(true);

        handlePaint.setColor(highlightColor);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        handleSize = dpToPx(12);
        dragMode = DragMode.None;
    }

    private void loadStyleAttributes(Context context) {
        TypedValue outValue = new TypedValue();
        // Resolves the theme attribute to a style resource id, then reads the CropImageView
        // attributes from that style; the finally block recycles the TypedArray even if a read
        // throws.
        context.getTheme().resolveAttribute(R.attr.clforum_cropImageStyle, outValue, true);
        TypedArray styledAttrs = context.obtainStyledAttributes(outValue.resourceId, R.styleable.clforum_CropImageView);
        try {
            showThirds = styledAttrs.getBoolean(R.styleable.clforum_CropImageView_clforum_showThirds, false);
            highlightColor = styledAttrs.getColor(R.styleable.clforum_CropImageView_clforum_highlightColor, 0xFF33B5E5);
            int showHandles = styledAttrs.getInt(R.styleable.clforum_CropImageView_clforum_showHandles, 0);
            // The integer indexes the enum in declaration order: 0 is Changing, 1 Always, 2 Never;
            // any other value throws ArrayIndexOutOfBoundsException.
            handleVisibility = HandleVisibility.values()[showHandles];
        } finally {
            styledAttrs.recycle();
        }
    }

    private int ratioWidth = 1;
    private int ratioHeight = 1;

    /**
     * Only the two ratio parts are stored; invalidate makes the next onDraw rebuild the frame. A
     * zero on either side gives a square frame.
     */
    public void setAspectRatio(int ratioW, int ratioH, boolean maintainAspectRatio) {
        this.ratioWidth = ratioW;
        this.ratioHeight = ratioH;
        invalidate();
    }

    private float dpToPx(float dp) {
        return getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The frame is rebuilt before anything is drawn, so border and shade always match the
        // current size and ratio.
        updateCropRect();

        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(0xFFFFFFFF);
        canvas.drawRect(cropRect, borderPaint);

        drawShade(canvas);
        canvas.restore();
    }

    private void updateCropRect() {
        int parentWidth = getWidth();
        int parentHeight = getHeight();

        Rect imageRect = new Rect(0, 0, parentWidth, parentHeight);
        // Example for a 1080x1920 view at ratio 4:3: the shorter side 1080 times 4/5 gives 864,
        // above the 500 floor, so the width is 864 and the height is 864*3/4 = 648. Multiplying
        // before dividing keeps the integer result exact.
        int length = Math.min(parentWidth, parentHeight);
        length = length * 4 / 5;
        // The floor wins on small views: a 600 px shorter side gives 480, raised to 500, so the
        // frame can be wider than the view.
        length = Math.max(length, minSize);
        int cropWidth;
        int cropHeight;
        if (ratioWidth != 0 && ratioHeight != 0) {
            // 长边取 length, 短边按比例缩放
            if (ratioWidth > ratioHeight) {
                cropWidth = length;
                cropHeight = length * ratioHeight / ratioWidth;
            } else {
                cropWidth = length * ratioWidth / ratioHeight;
                cropHeight = length;
            }
        } else {
            cropWidth = length;
            cropHeight = length;
        }

        // Centering, continuing the example: left = (1080-864)/2 = 108 and top = (1920-648)/2 =
        // 636. An odd remainder is truncated.
        int cropLeft = (parentWidth - cropWidth) / 2;
        int cropTop = (parentHeight - cropHeight) / 2;
        cropRectF = new RectF(cropLeft, cropTop, cropLeft + cropWidth,
                cropTop + cropHeight);
        aspectRatio = cropRectF.width() / cropRectF.height();
        cropRect = toIntRect();
    }

    private void drawShade(Canvas canvas) {
        // Four bands cover the outside without overlap: full-width strips above and below, then
        // left and right strips only between top and bottom. Overlapping bands would draw the
        // translucent shade twice and darken the corners.
        canvas.drawRect(0, 0, canvas.getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, canvas.getWidth(), canvas.getHeight(),
                shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, canvas.getWidth(),
                cropRect.bottom, shadePaint);
    }

    /**
     * Scales the float frame, not the rounded one, and truncates each edge toward zero. For
     * example, a left of 108 at scale 0.5 gives 54.
     */
    public Rect getScaledRect(float scale) {
        int left = (int) (cropRectF.left * scale);
        int top = (int) (cropRectF.top * scale);
        int right = (int) (cropRectF.right * scale);
        int bottom = (int) (cropRectF.bottom * scale);
        return new Rect(left, top, right, bottom);
    }

    private Rect toIntRect() {
        RectF rectF = new RectF(cropRectF.left, cropRectF.top, cropRectF.right,
                cropRectF.bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Reports the flag set by setFocus instead of the View's real focus state.
     */
    @Override
    public boolean hasFocus() {
        return focused;
    }

    public void setFocus(boolean b) {
        focused = b;
    }
}
