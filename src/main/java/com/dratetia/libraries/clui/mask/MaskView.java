/*
 * Fills the view with the paint colour except for one window given in view coordinates.
 */
package com.dratetia.libraries.clui.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dim overlay with a clear window at the rect given by setPoint: a rectangle for type 0, an
 * oval for type 1.
 */
public class MaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect window = new Rect();
    private int type;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
    }

    public void setPoint(Rect rect) {
        // No redraw is requested here: these setters take effect only on the next draw, so
        // invalidate after changing them.
        window.set(rect);
    }

    public void setMaskColor(int color) {
        paint.setColor(color);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // EVEN_ODD leaves points inside both the full rect and the window unfilled, which cuts the
        // hole. Any type other than 1 gives a rectangle, and the default empty window leaves no
        // hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (type == 1) {
            path.addOval(new RectF(window), Path.Direction.CW);
        } else {
            path.addRect(new RectF(window), Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
