/*
 * Draws a dim overlay over the whole view with a rounded transparent hole at the rectangle given
 * to setTipPoint. Each draw repaints an offscreen bitmap, which is created on first use and reused
 * until recycle, then copies it onto the view's canvas.
 */
package cn.branonex.baojia.widget.tip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 介绍View.相当于遮罩
 */
public class TipView extends View {

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read on every draw as the hole, in this view's coordinates, since the bitmap is drawn at
     * 0,0.
     */
    private Rect tipRect;

    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(0x0000);
        // CLEAR mode zeroes every pixel the shape covers, so this paint cuts holes and its color
        // plays no part.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    
    public void recycle(){
        if(bitmap!=null){
            bitmap.recycle();
            bitmap = null;
            bitmapCanvas = null;
        }
        // recycle clears bitmap, so a later drawTip creates a new one.
        System.gc();
    }

    public void setTipPoint(Rect rect) {
        this.tipRect = rect;
    }
    
    public void drawTip(Canvas canvas){
        if (canvas == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (bitmap == null || bitmapCanvas == null) {
            if(bitmap!=null){
                bitmap.recycle();
            }
            // Sized by the measured size at creation; a later size change is only picked up after
            // recycle.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        // Wiping first keeps the translucent fill from stacking up across draws and removes the
        // hole left at an earlier tip position.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawColor(Color.parseColor("#90000000"));
        int r=10;
        RectF rectF = new RectF(tipRect);
        bitmapCanvas.drawRoundRect(rectF, r, r, paint);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTip(canvas);
    }

}
