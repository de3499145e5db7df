package com.dratetia.libraries.clforum.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dratetia.libraries.clui.text.RichTextView;

/**
 * This is a subclass of {@link RichTextView} that automatically resizes its
 * text content
 * to fit within the view bounds. Text size is adjusted based on a fixed
 * maximum and minimum values and
 * on the view's padding.
 */
@SuppressLint("NewApi")
public class ForumAutoFitTextView extends RichTextView {

    // Minimum text size for this text view
    private float minTextSize;

    // Maximum text size for this text view
    private float maxTextSize;

    // Reusable Paint object used for measuring text
    private Paint textPaint;

    // Precision to use when sizing text
    private float precision;

    // Constructors ------------------------------------------------------------------------------

    public ForumAutoFitTextView(final Context context) {
        super(context);
        initTextSizes();
    }

    public ForumAutoFitTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initTextSizes();
    }

    // Public methods ----------------------------------------------------------------------------

    /**
     * Returns the current minimum text size for this text view.
     *
     * @return Current minimum text size for this text view.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Sets the minimum text size for this text view
     *
     * @param minTextSize Minimum text size for this text view.
     */
    public void setMinTextSize(final int minTextSize) {
        // Sizes are in pixels, since the fitted size is applied with COMPLEX_UNIT_PX.
        this.minTextSize = minTextSize;
    }

    /**
     * Returns the current maximum text size for this text view.
     *
     * @return Current maximum text size for this text view.
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Sets the maximum text size for this text view
     *
     * @param maxTextSize Maximum text size for this text view.
     */
    public void setMaxTextSize(final int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * Returns the current precision for this text view.
     *
     * @return Current precision for this text view.
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Sets the precision for this text view
     *
     * @param precision Precision for this text view
     */
    public void setPrecision(final float precision) {
        this.precision = precision;
    }

    /**
     * Resize text to fit the given width.
     *
     * @param text      text to measure
     * @param textWidth width of the view
     */
    private void fitTextToWidth(final String text, final int textWidth) {
        // Shrinks the text so its single-line width fits the width less padding. A width of 0
        // leaves the size unchanged.
        if (textWidth > 0) {
            final Context context = getContext();
            Resources resources = Resources.getSystem();

            // 用固定字符替换特殊字符后再测量宽度
            final String mText = text.replaceAll(SpecialCharUtils.SPECIAL_CHAR_PATTERN.pattern(), "表");

            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
            float trySize = maxTextSize;
            final float high = maxTextSize;
            final float low = 0;

            if (context != null) {
                resources = context.getResources();
            }
            // Copying the view's paint keeps typeface and style the same. Measuring at maxTextSize
            // first means text that already fits keeps the maximum.
            textPaint.set(getPaint());
            textPaint.setTextSize(trySize);
            if (textPaint.measureText(mText) > availableWidth) {
                // Searches from 0 to the maximum, then clamps up to minTextSize, so very long text
                // can still overflow.
                trySize = findTextSize(resources, mText, availableWidth, low, high);
                if (trySize < minTextSize) {
                    trySize = minTextSize;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    /**
     * Halves the range until it is narrower than precision, which must be positive: with 0 the
     * recursion stops only on an exact width match. The lower bound returned was never measured
     * wider than the available width, or is 0. With max 40 and precision 0.5, seven halvings bring
     * the range to 0.3125.
     */
    private float findTextSize(Resources resources, String mText, float availableWidth, float lowSize, float highSize) {
        float mid = (lowSize + highSize) / 2f;

        // applyDimension with COMPLEX_UNIT_PX returns mid unchanged.
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, mid,
                resources.getDisplayMetrics()));

        float width = textPaint.measureText(mText);

        // Binary search between the low and high size until within our precision window
        if (highSize - lowSize < precision) {
            // We are within our precision window, return the lower bound
            return lowSize;
        }

        if (width > availableWidth) {
            // We are too big.
            return findTextSize(resources, mText, availableWidth, lowSize, mid);
        } else if (width < availableWidth) {
            // We are too small.
            return findTextSize(resources, mText, availableWidth, mid, highSize);
        } else {
            return mid;
        }
    }

    // TextView Overrides ------------------------------------------------------------------------

    /*
     * @see android.widget.TextView#onTextChanged( java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Forces a new measure so onMeasure refits the new text.
        requestLayout();
    }

    /*
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If the width has changed, then we need to
        // recalculate the text size.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Fitting runs after super.onMeasure and uses the spec size whatever its mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the width of the text view
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // Fit the text to that width
        fitTextToWidth(getText().toString(), width);
    }

    // Private methods ---------------------------------------------------------------------------

    /**
     * Initialize text sizes and setup reusable Paint context objects for
     * resizing text.
     */
    private void initTextSizes() {
        minTextSize = 8f;
        // maxTextSize stays at the size set when the view was built. After a shrink, a wider view
        // can grow the text back up to it.
        maxTextSize = getTextSize();
        precision = 0.5f;
        textPaint = new Paint();
    }

}
