package cn.branonex.qingmang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dratetia.libraries.clui.text.RichTextView;


/**
 * Text view that auto adjusts text size to fit within the view's width, down to a minimum
 * text size.
 */
@SuppressLint("NewApi")
public class ForumAutoFitTextView extends RichTextView {

    // Off screen paint used for measuring
    private Paint mPaint;

    // Minimum text size for this text view
    private float mMinTextSize;

    // Maximum text size for this text view
    private float mMaxTextSize;

    // Precision to which the text size should be determined. If resizing is slow, increase this
    // value. If you get IllegalArgumentException from Paint.setTextSize, decrease it.
    private float mPrecision;

    public ForumAutoFitTextView(Context context) {
        super(context);
        initDefaults();
    }

    public ForumAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * The maximum is taken from the text size at construction. Later setTextSize calls from
     * fitting do not raise it again.
     */
    private void initDefaults() {
        mMinTextSize = 8.0f;
        mMaxTextSize = getTextSize();
        mPrecision = 0.5f;
        mPaint = new Paint();
    }

    /**
     * Getter for the minimum text size.
     * 
     * @return The smallest text size the instance will use when resizing to fit within the bounds
     *         of its view.
     */
    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * Setter for the minimum text size.
     * 
     * @param minTextSize
     *            The smallest text size the instance may resize to in order to fit within its
     *            view's bounds.
     */
    public void setMinTextSize(int minTextSize) {
        mMinTextSize = minTextSize;
    }

    /**
     * Getter for the maximum text size.
     * 
     * @return The largest text size the instance will use when resizing to fit within the bounds
     *         of its view.
     */
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * Setter for the maximum text size.
     * 
     * @param maxTextSize
     *            The largest text size the instance may use when resizing to fit within its
     *            view's bounds.
     */
    public void setMaxTextSize(int maxTextSize) {
        mMaxTextSize = maxTextSize;
    }

    /**
     * Getter for the precision.
     * 
     * @return The precision to which the text size is calculated.
     */
    public float getPrecision() {
        return mPrecision;
    }

    /**
     * Setter for the precision value.
     * 
     * @param precision
     *            The precision to which the text size should be calculated. If resizing is slow,
     *            increase this value. If you get IllegalArgumentException from Paint.setTextSize,
     *            decrease it.
     */
    public void setPrecision(float precision) {
        mPrecision = precision;
    }

    /**
     * Resize text to fit width.
     * 
     * @param text
     *            The text to fit
     * @param width
     *            The width to fit into minus padding
     */
    private void fitTextToWidth(String text, int width) {

        // Ensure the width is valid.
        if (width > 0) {

            Context context = getContext();
            Resources r = Resources.getSystem();
            // Use the view's resources when a context is available.
            if (context != null) {
                r = context.getResources();
            }

            // Each pattern match is measured as a single wide character.
            text = text.replaceAll(SpanPatterns.SPAN_PATTERN.pattern(), "\u8868");
            // The width passed in is already padding-free from onMeasure and onSizeChanged but has
            // padding taken off again here, so padding is subtracted twice.
            width = width - getPaddingLeft() - getPaddingRight();
            float trySize = mMaxTextSize;
            float oldSize = mMaxTextSize;

            mPaint.set(getPaint());
            mPaint.setTextSize(trySize);

            // Shrink only when the text does not fit at the maximum size.
            if (mPaint.measureText(text) > width) {
                // The search runs from 0 to the max, not from the min. A result below mMinTextSize
                // is clamped afterwards, so the text may still overflow at the minimum.
                trySize = searchTextSize(r, text, width, 0.0f, oldSize);
                if (trySize < mMinTextSize) {
                    trySize = mMinTextSize;
                }
            }

            // Set the new text size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    // Binary search between min and max for the size at which the text matches the width.
    private float searchTextSize(Resources r, String text, float width, float min, float max) {
        float mid = (min + max) / 2.0f;

        // With COMPLEX_UNIT_PX, applyDimension returns mid unchanged.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, r
                .getDisplayMetrics()));
        float actualWidth = mPaint.measureText(text);
        if ((max - min) < mPrecision) {
            return min;
        } else if (actualWidth > width) {
            return searchTextSize(r, text, width, min, mid);
        } else if (actualWidth < width) {
            return searchTextSize(r, text, width, mid, max);
        }
        return mid;

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
            final int after) {

        super.onTextChanged(text, start, before, after);
        // A new layout pass runs onMeasure, which refits the new text.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refit only on a width change. Height-only changes leave the text size alone.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        fitTextToWidth(getText().toString(), parentWidth);
    }
}
