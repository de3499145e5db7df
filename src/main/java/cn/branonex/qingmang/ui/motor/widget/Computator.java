/*
 * Maps between chart values and pixels and owns the visible window. scrollBy and zoom turn pixel
 * gestures into chart units and all go through setViewport, the one place that clamps; renderers
 * then draw through the toPixel methods. setContentRect must give a non-empty rect before any
 * conversion, since each one divides by its size.
 */
package cn.branonex.qingmang.ui.motor.widget;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The chart's coordinates: x is log10 of the price (10k yuan), y the score (0-100). Viewports are
 * RectFs with top the lowest score shown and bottom the highest; the content rect is in pixels.
 */
public class Computator {

    /** The narrowest price span (log10) the chart zooms to. */
    public float minViewportWidth = 0.2f;
    private final Rect contentRect = new Rect();
    /**
     * Prices from 10^0 to 10^3 (1 to 1000, in 10k yuan) and the full score range.
     */
    private final RectF maxViewport = new RectF(0f, 0f, 3f, 100f);
    private final RectF currentViewport = new RectF();
    private final Range range = new Range();

    public Computator() {
        reset();
    }

    public void setContentRect(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        contentRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public RectF getMaxViewport() {
        return maxViewport;
    }

    public RectF getCurrentViewport() {
        return currentViewport;
    }

    /** The first view: 5 to 50 (10k yuan), scores 50 to 100. */
    public void reset() {
        currentViewport.set(0.7f, 50f, 1.7f, 100f);
    }

    /** Sets the viewport, kept inside the max viewport and no narrower than minViewportWidth. */
    public void setViewport(float left, float right, float top, float bottom) {
        // Width stays between minViewportWidth and the full span; height has only an upper cap.
        float width = Math.min(Math.max(right - left, minViewportWidth), maxViewport.width());
        float height = Math.min(bottom - top, maxViewport.height());
        // Slides the window back inside instead of shrinking it. Example: left 2.5 and width 1
        // give left min(2.5, 2) = 2, so the window is 2 to 3.
        left = Math.max(maxViewport.left, Math.min(left, maxViewport.right - width));
        top = Math.max(maxViewport.top, Math.min(top, maxViewport.bottom - height));
        currentViewport.set(left, top, left + width, top + height);
    }

    /** Moves the viewport by a drag of this many pixels (right and down move it to lower values). */
    public void scrollBy(float dxPixels, float dyPixels) {
        RectF v = currentViewport;
        float dx = dxPixels / contentRect.width() * v.width();
        // Negated because pixel y grows downward while scores grow upward.
        float dy = -dyPixels / contentRect.height() * v.height();
        setViewport(v.left + dx, v.right + dx, v.top + dy, v.bottom + dy);
    }

    /** Zooms by a pinch's scale (above 1 zooms in) around a pixel x, keeping the viewport's proportions. */
    public void zoom(float scale, float focusX) {
        RectF v = currentViewport;
        float focus = toChartX(focusX);
        float width = Math.min(Math.max(v.width() / scale, minViewportWidth), maxViewport.width());
        float height = v.height() * width / v.width();
        // Keeps the focus at the same pixel. Example: viewport 0.7 to 1.7, focus 1.2, scale 2:
        // width 0.5, left 1.2 - 0.5 * 0.5 = 0.95, so 0.95 to 1.45 with 1.2 still centred.
        float left = focus - (focus - v.left) * width / v.width();
        float middle = v.centerY();
        setViewport(left, left + width, middle - height / 2, middle + height / 2);
    }

    public float toPixelX(float x) {
        return contentRect.left + (x - currentViewport.left) / currentViewport.width() * contentRect.width();
    }

    public float toPixelY(float y) {
        // Measured up from the content bottom, so the lowest shown score (the viewport's top) sits
        // on the bottom edge.
        return contentRect.bottom - (y - currentViewport.top) / currentViewport.height() * contentRect.height();
    }

    public float toChartX(float pixelX) {
        return currentViewport.left + (pixelX - contentRect.left) / contentRect.width() * currentViewport.width();
    }

    /** The price range shown (log10). */
    public Range getRange() {
        // Refills one shared Range on every call, so a kept reference changes with later calls.
        range.min = currentViewport.left;
        range.max = currentViewport.right;
        return range;
    }

    public static class Range {
        public double min;
        public double max;
    }
}
