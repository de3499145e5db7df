/*
 * An image view built on ZoomableImageView that centres a crop area and keeps the image zoomed
 * enough to cover it. Before every draw, onPreDraw recomputes the crop size from the view size and
 * aspectX:aspectY, stores its top-left corner for getLimitTop and getLimitLeft, and sets the
 * minimum scale. updateScale runs after layout and after a new bitmap, applying calculateMinScale,
 * which sizes against the CropSource bitmap rather than the drawable. getRotatedBounds maps the
 * drawable's bounds through ImageMatrix's display matrix.
 */
package com.dratetia.libraries.clforum.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

public class CropImageView extends ZoomableImageView
        implements ViewTreeObserver.OnPreDrawListener {

    private int cropWidth;
    private int cropHeight;
    private int limitTop;
    private int limitLeft;
    /**
     * Lower bound in pixels on the crop size, so on a view whose short side is under 625px the
     * crop is 500 and can exceed the view.
     */
    private final int minSize = 500;
    public Context context;

    // 图片比例
    public int aspectX = 1;
    public int aspectY = 2;

    public CropImageView(final Context context) {
        super(context);
        registerPreDrawListener();
    }

    public CropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        registerPreDrawListener();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScale();
    }

    public CropImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        registerPreDrawListener();
    }

    private void registerPreDrawListener() {
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void updateScale() {
        // Before the first pre-draw pass the crop size is still 0, so the current scale is left
        // untouched.
        if (cropWidth == 0 || cropHeight == 0)
            return;
        setScale(calculateMinScale());
    }

    @Override
    public int getLimitTop() {
        return limitTop;
    }

    @Override
    public int getLimitLeft() {
        return limitLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void computeCropRect() {
        final int w = getWidth();
        final int h = getHeight();
        Rect imageRect = new Rect(0, 0, w, h);

        // 限制最小的截取尺寸
        int size = Math.max(Math.min(w, h) * 4 / 5, minSize);
        int cropWidth = size;
        int cropHeight = size;
        // A zero in either aspect value leaves the crop square.
        if (aspectX != 0 && aspectY != 0) {
            // 计算宽高
            if (aspectX > aspectY) {
                cropHeight = size * aspectY / aspectX;
            } else {
                cropWidth = size * aspectX / aspectY;
            }
        }

        // For a 1080x1920 view with 1:2, size is max(864, 500) = 864, crop is 432x864, so left =
        // 324 and top = 528.
        int left = (w - cropWidth) / 2;
        int top = (h - cropHeight) / 2;
        this.limitTop = top;
        this.limitLeft = left;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        RectF rect = new RectF(left, top, left + cropWidth, top + cropHeight);
        // setup zooming
        setMinimumScale(calculateMinScale());
    }

    @Override
    public boolean onPreDraw() {
        computeCropRect();
        // Returning true lets the draw proceed; running on every frame keeps the crop values in
        // step with size changes.
        return true;
    }

    public void setImageBitmap(BitmapWrapper originalBitmap) {
        super.setImageBitmap(originalBitmap.getBitmap());
        updateScale();
    }

    public float calculateMinScale() {
        float s = 1f;
        // Returns 1 when there is no CropSource bitmap or no crop size yet.
        if (CropSource.getBitmap() == null || cropWidth == 0 || cropHeight == 0)
            return s;
        float dw = CropSource.getWidth();
        float dh = CropSource.getHeight();
        float sw = Math.min(cropWidth / dw, 3f);
        float sh = Math.min(cropHeight / dh, 3f);
        // Taking the larger factor makes the scaled bitmap cover both crop sides; a 1000x1000
        // bitmap and a 432x864 crop give max(0.432, 0.864) = 0.864, i.e. 864x864. Each factor is
        // capped at 3.
        s = Math.max(sw, sh);
        Log.v("scale", s + "");
        return s;
    }

    public RectF getRotatedBounds(float degrees) {
        final RectF bounds = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            // Only exact 90 or 270 swap width and height; other angles keep the intrinsic size.
            if (degrees == 90 || degrees == 270) {
                bounds.set(0, 0, d.getIntrinsicHeight(), d.getIntrinsicWidth());
            } else {
                bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            ImageMatrix.getDisplayMatrix().mapRect(bounds);
            return bounds;
        } else {
            // Null when no drawable has been set.
            return null;
        }
    }
}
