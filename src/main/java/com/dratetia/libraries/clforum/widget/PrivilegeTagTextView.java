/*
 * Text view that paints a tag shape behind its text: rounded left corners, a pointed right end and
 * a small white dot near the tip. The shape is filled with the colour from setBGColor, or red when
 * none is set. It uses the size saved in onMeasure, and the text is drawn afterwards on top.
 */
package com.dratetia.libraries.clforum.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 功能描述：特权标签
 */
public class PrivilegeTagTextView extends TextView {
    public PrivilegeTagTextView(Context context) {
        super(context);
        initPaint();
    }

    public PrivilegeTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PrivilegeTagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @TargetApi(21)
    public PrivilegeTagTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private int height;
    private int width;
    private int bgColor;
    Path path = new Path();
    Paint paint = new Paint();
    RectF rect = new RectF();

    private void initPaint(){
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw relies on these cached values, so the shape follows the last measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.reset();
        path.reset();
        // 0 counts as unset, so a fully transparent colour cannot be chosen and red is used
        // instead.
        if(bgColor == 0){
            paint.setColor(Color.RED);
        }else{
            paint.setColor(bgColor);
        }
        paint.setAntiAlias(true);
        // The corner radius is an eighth of the height, using integer division. For height 40 and
        // width 100, r is 5, the top edge ends at x 80 and the tip is at (100, 20). The dot sits
        // at (87, 20) with radius 4.
        int r = height / 8;
        rect.set(0, 0, r * 2, r * 2);
        path.moveTo(0, r);
        path.arcTo(rect, 180, 90);
        path.lineTo(width - height / 2, 0);
        path.lineTo(width, height / 2);
        path.lineTo(width - height / 2, height);
        path.lineTo(r, height);
        rect.set(0, height - r * 2, r * 2, height);
        path.arcTo(rect, 90, 90);
        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(width - height / 3, height / 2, height / 10, paint);
        // Called last so the text appears above the painted shape.
        super.onDraw(canvas);

    }

    public void setBGColor(int color){
        bgColor = color;
    }
}
