/*
 * Draws a list of colors as a grid of square swatches that wraps to a new row at the right
 * padding. setData hands over the list and triggers measure and draw. onMeasure derives the height
 * from how many cells fit across the width, and onDraw walks the list using the row and column
 * fields as a cursor.
 */
package cn.branonex.baojia.widget.carconfig;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends View {

    private List<Integer> colors = new ArrayList<>();
    private int padding = 10;
    private int cellSize = 30;

    /**
     * Corners of the first cell run from padding to cellSize on each axis. Every swatch is
     * therefore cellSize minus padding wide, and neighbouring swatches sit padding apart.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    private int viewWidth = 0;

    private int row = 0;
    private int column = 0;

    private Paint paint;

    public ColorView(Context context) {
        super(context);
        init(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        paint = new Paint();
        padding = DimenUtils.dpToPx(10.0F);
        cellSize = DimenUtils.dpToPx(30.0F);

        startX = padding;
        startY = padding;
        endX = cellSize;
        endY = cellSize;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (viewWidth <= 0) {
            return ;
        }
        // Height fits as many rows of cells as the width allows
        int h = (int) (Math.ceil((double)colors.size() / ((viewWidth - padding) / cellSize))) * cellSize + padding;
        // Example with padding 10 and cellSize 30 px: width 100 fits (100-10)/30 = 3 cells per
        // row, so 7 colors need ceil(7/3) = 3 rows and a height of 3*30+10 = 100.
        setMeasuredDimension(viewWidth, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0)
            return;
        for (int c : colors) {
            // Wraps once this cell's right edge would pass viewWidth - padding. At width 100 the
            // third cell ends at 90 and stays, while a fourth would end at 120 and moves to the
            // next row.
            if ((endX + cellSize * column) > (viewWidth - padding)) {
                column = 0;
                row++;
            }
            paint.setColor(c);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(startX + cellSize * column, startY + cellSize * row, endX + cellSize * column, endY + cellSize * row, paint);
            paint.setColor(0x88000000);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(startX + cellSize * column, startY + cellSize * row, endX + cellSize * column, endY + cellSize * row, paint);

            column++;
        }
        // The cursor lives in fields, so it must be reset here or the next draw would start where
        // this one ended.
        column = 0;
        row = 0;
    }

    public void setData(List<Integer> colors) {
        // Keeps the caller's list rather than a copy; requestLayout measures the height for the
        // new count and invalidate draws it.
        this.colors = colors;
        requestLayout();
        invalidate();
    }

}
