/*
 * The x axis is in log10 of price, so reset turns the max viewport's left and right into powers of
 * ten and keeps each 1, 2 or 5 times that power whose log is within the right edge. draw maps
 * every mark through the computator and draws its tick and label only when it lands inside the
 * content rect. Score lines follow the current viewport, one per multiple of 10. reset must run
 * again when the max viewport changes, and onViewSizeChanged whenever the content rect does.
 */
package cn.branonex.qingmang.ui.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/** Draws the price marks (1, 2, 5 times a power of ten, in 10k yuan) along the bottom and score lines every 10. */
public class AxesRenderer {

    private final MotorChartHost host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in rising order of price, as reset builds them.
     */
    private final List<Float> priceMarks = new ArrayList<>();
    /**
     * Baseline of the price labels, 6dp above the content's bottom; 0 until onViewSizeChanged
     * runs.
     */
    private float labelY;

    public AxesRenderer(Context context, MotorChartHost host) {
        this.host = host;
        paint.setTextSize(DimenUtils.spToPx(10));
        paint.setColor(0xFF999999);
        reset();
    }

    public void onViewSizeChanged() {
        labelY = host.getComputator().getContentRect().bottom - DimenUtils.dpToPx(6);
    }

    /** The price marks inside the chart's whole range. */
    public void reset() {
        priceMarks.clear();
        RectF max = host.getComputator().getMaxViewport();
        // E.g. left 0.3 and right 1.5 give powers 0 and 1 and marks 1, 2, 5, 10 and 20 (log 1.3);
        // 50 has log 1.7 and is dropped. Marks left of the edge stay in the list, as draw skips
        // them.
        for (int power = (int) Math.floor(max.left); power <= max.right; power++) {
            for (int m : new int[]{1, 2, 5}) {
                float price = (float) (m * Math.pow(10, power));
                if (Math.log10(price) <= max.right) {
                    priceMarks.add(price);
                }
            }
        }
    }

    public void draw(Canvas canvas) {
        Computator c = host.getComputator();
        Rect content = c.getContentRect();
        RectF v = c.getCurrentViewport();
        paint.setTextAlign(Paint.Align.CENTER);
        for (float price : priceMarks) {
            // The mark is placed by its log, matching the axis.
            float x = c.toPixelX((float) Math.log10(price));
            if (x >= content.left && x <= content.right) {
                // The tick spans from 4dp above the label's text height down to the content's
                // bottom edge.
                canvas.drawLine(x, labelY - paint.getTextSize() - DimenUtils.dpToPx(4), x, content.bottom, paint);
                // Marks under 1 keep their decimals, e.g. 0.5万; the rest print as whole numbers,
                // e.g. 20万.
                canvas.drawText((price < 1 ? String.valueOf(price) : String.valueOf((int) price)) + "万", x, labelY, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        // Starts at the first multiple of 10 at or above v.top, e.g. top 23 gives 30, and counts
        // up by 10 while not past v.bottom, so top must hold the smaller score.
        for (int score = (int) Math.ceil(v.top / 10) * 10; score <= v.bottom; score += 10) {
            float y = c.toPixelY(score);
            // A 6dp tick at the left edge, with its label 8dp in.
            canvas.drawLine(content.left, y, content.left + DimenUtils.dpToPx(6), y, paint);
            canvas.drawText(String.valueOf(score), content.left + DimenUtils.dpToPx(8), y, paint);
        }
    }
}
