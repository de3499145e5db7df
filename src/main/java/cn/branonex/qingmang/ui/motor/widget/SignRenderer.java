/*
 * Draws the data's series in chart space through Computator and answers taps passed on by
 * ScrollHelper. Selection has two parts: onTap records selectedValue and tells the listener, while
 * the highlight and card follow selectedCar, set by showCar or directly since the field is public,
 * and the card appears only once detailData is also set. showCar moves the viewport by storing a
 * target and letting draw interpolate towards it, each draw asking the host to refresh until the
 * move ends.
 */
package cn.branonex.qingmang.ui.motor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.branonex.qingmang.model.motor.CarCompareData;
import cn.branonex.qingmang.model.motor.CarModel;
import cn.branonex.qingmang.utils.LogoImage;

import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the series as circles (x: price, y: the chosen dimension's score; the most watched levels
 * larger), the selected one highlighted with its card (logo, name, price, feature tags and a
 * competitor button), and moves the viewport to a series it is asked to show.
 */
public class SignRenderer {

    /**
     * Length of the viewport move begun by startAnimation.
     */
    private static final long ANIMATION_MS = 400;

    private final MotorChartHost host;
    private final MotorChartListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until onViewSizeChanged, so until then no tap lands on the card.
     */
    private final RectF cardRect = new RectF();
    /**
     * The right 64dp of the card; a tap there is for competitors, anywhere else on the card for
     * the series itself.
     */
    private final RectF compareRect = new RectF();
    private final RectF animationFrom = new RectF();
    private final RectF animationTo = new RectF();

    private List<CarModel> carModels;
    /**
     * Index into each series' scores list.
     */
    private int filter;
    /**
     * Set only by onTap; draw does not read it.
     */
    private Sign selectedValue;
    private boolean animating;
    private long animationStart;

    public CarModel selectedCar;
    /** Competitors of the selected series while only they are shown; null otherwise. */
    public List<CarModel> compareCars;
    public List<String> features;
    public CarCompareData detailData;
    public LogoImage logo;
    public Bitmap logoBitmap;

    public SignRenderer(Context context, MotorChartHost host, MotorChartListener listener) {
        this.host = host;
        this.listener = listener;
        paint.setTextSize(DimenUtils.spToPx(11));
    }

    /** The card sits along the top of the chart. */
    public void onViewSizeChanged() {
        Rect content = host.getComputator().getContentRect();
        int margin = DimenUtils.dpToPx(8);
        cardRect.set(content.left + margin, content.top + margin, content.right - margin, content.top + DimenUtils.dpToPx(88));
        compareRect.set(cardRect.right - DimenUtils.dpToPx(64), cardRect.top, cardRect.right, cardRect.bottom);
    }

    /** New data: its shown series are drawn and any viewport move stops. */
    public void reset() {
        animating = false;
        setCarModels(host.getData() == null ? null : host.getData().getMotorCarModels());
    }

    /** Draws these series; the list is copied, so the caller may change its own afterwards. */
    public void setCarModels(List<CarModel> carModels) {
        this.carModels = carModels == null ? null : new ArrayList<>(carModels);
        host.refresh();
    }

    /** Which score the y axis shows (a sort item's value). */
    public void setFilter(int filter) {
        this.filter = filter;
    }

    public Sign getSelectedValue() {
        return selectedValue;
    }

    public boolean hasSelection() {
        return selectedValue != null;
    }

    /** True while the selected series is shown with its competitors only. */
    public boolean hasFocusedCar() {
        return selectedCar != null && compareCars != null;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void clearSelection() {
        selectedValue = null;
        selectedCar = null;
        compareCars = null;
        features = null;
        detailData = null;
        animating = false;
        // Expects data to be set: restores its full series list, undoing a competitors-only list.
        setCarModels(host.getData().getMotorCarModels());
    }

    /** Moves the viewport so the series is in the middle, keeping the zoom. */
    public void showCar(CarModel car) {
        selectedCar = car;
        RectF v = host.getComputator().getCurrentViewport();
        float x = (float) Math.log10(car.price);
        float y = score(car);
        // Keeps the current size; the clamp happens in setViewport during draw. Example: viewport
        // height 50 and score 80 give 55 to 105, which ends as 50 to 100.
        animationTo.set(x - v.width() / 2, y - v.height() / 2, x + v.width() / 2, y + v.height() / 2);
        startAnimation();
    }

    public void startAnimation() {
        animationFrom.set(host.getComputator().getCurrentViewport());
        animationStart = SystemClock.uptimeMillis();
        // A target with no width or no height (RectF.isEmpty) starts no move.
        animating = !animationTo.isEmpty();
        host.refresh();
    }

    public void stopAnimation() {
        animating = false;
    }

    public void setViewport(float left, float right, float top, float bottom) {
        // Unlike Computator.setViewport, this also redraws and reports the new range.
        host.getComputator().setViewport(left, right, top, bottom);
        host.refresh();
        host.scheduleHide();
    }

    /** A tap: on the card it opens the series or its competitors, on a circle it selects it. True for a circle. */
    public boolean onTap(float x, float y) {
        // The card is tested first, so a circle under it cannot be tapped while the card shows.
        if (detailData != null && selectedCar != null && cardRect.contains(x, y)) {
            if (compareRect.contains(x, y)) {
                listener.addCompareCar(selectedCar);
            } else {
                listener.onCarClicked(selectedCar);
            }
            // False so card taps do not count as selecting a circle.
            return false;
        }
        CarModel hit = find(x, y);
        if (hit == null) {
            return false;
        }
        // Position in the original list, found with equals; -1 when the circle is not in it.
        selectedValue = new Sign(host.getData().getOriginCarModels().indexOf(hit));
        listener.onCarSelected();
        host.refresh();
        return true;
    }

    public void onLongPress(float x) {
        listener.onPopupRequested(x);
    }

    /** The topmost (last drawn) circle under the point. */
    private CarModel find(float x, float y) {
        if (carModels == null) {
            return null;
        }
        Computator c = host.getComputator();
        // From the end, since later circles are drawn over earlier ones.
        for (int i = carModels.size() - 1; i >= 0; i--) {
            CarModel car = carModels.get(i);
            float dx = x - c.toPixelX((float) Math.log10(car.price));
            float dy = y - c.toPixelY(score(car));
            float r = radius(car);
            // Comparing squared distances avoids a square root.
            if (dx * dx + dy * dy <= r * r) {
                return car;
            }
        }
        return null;
    }

    private float score(CarModel car) {
        // Score 0 when a series has no scores or none for this filter, which puts it on the lowest
        // score.
        return car.scores != null && filter < car.scores.size() ? car.scores.get(filter) : 0f;
    }

    private float radius(CarModel car) {
        // Shrinks with the square root of level; levels below 1 count as 1. Example: level 1 gives
        // 28dp, level 4 gives 14dp.
        return DimenUtils.dpToPx(28) / (float) Math.sqrt(Math.max(car.level, 1));
    }

    public void draw(Canvas canvas) {
        Computator c = host.getComputator();
        if (animating) {
            // Linear share of the elapsed time, capped at 1. Example: 200ms in gives t 0.5,
            // halfway between the two viewports.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_MS);
            c.setViewport(animationFrom.left + (animationTo.left - animationFrom.left) * t,
                    animationFrom.right + (animationTo.right - animationFrom.right) * t,
                    animationFrom.top + (animationTo.top - animationFrom.top) * t,
                    animationFrom.bottom + (animationTo.bottom - animationFrom.bottom) * t);
            // The last frame lands on the clamped target, and only then is the range reported.
            animating = t < 1f;
            host.refresh();
            if (!animating) {
                host.scheduleHide();
            }
        }
        if (carModels == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (CarModel car : carModels) {
            float x = c.toPixelX((float) Math.log10(car.price));
            float y = c.toPixelY(score(car));
            boolean selected = car == selectedCar;
            // The selected series gets one colour; the rest get another while competitors are
            // shown and a third otherwise.
            paint.setColor(selected ? 0xFFFF7A00 : compareCars != null ? 0xCC3F8EFC : 0x9900A383);
            canvas.drawCircle(x, y, radius(car), paint);
            paint.setColor(Color.DKGRAY);
            // Name under the circle, one text height below its bottom edge.
            canvas.drawText(car.name, x, y + radius(car) + paint.getTextSize(), paint);
        }
        // Drawn after the circles so the card covers them.
        if (detailData != null && selectedCar != null) {
            drawCard(canvas);
        }
    }

    private void drawCard(Canvas canvas) {
        int pad = DimenUtils.dpToPx(8);
        paint.setColor(0xF0FFFFFF);
        canvas.drawRect(cardRect, paint);
        float textLeft = cardRect.left + pad;
        if (logoBitmap != null) {
            // Half the logo's stated size, in dp, or 48dp square without a LogoImage. Example:
            // width 96 gives 48dp.
            int w = DimenUtils.dpToPx(logo == null ? 48 : logo.width / 2f);
            int h = DimenUtils.dpToPx(logo == null ? 48 : logo.height / 2f);
            RectF logoRect = new RectF(textLeft, cardRect.top + pad, textLeft + w, cardRect.top + pad + h);
            canvas.drawBitmap(logoBitmap, null, logoRect, paint);
            textLeft = logoRect.right + pad;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        // Name and price in 万 (10k yuan); the two text baselines sit 3 and 6 paddings below the
        // card top.
        canvas.drawText(selectedCar.name + "  " + selectedCar.price + "万", textLeft, cardRect.top + pad * 3, paint);
        if (features != null) {
            canvas.drawText(TextUtils.join(" · ", features), textLeft, cardRect.top + pad * 6, paint);
        }
        // The competitor button is drawn over the card's right end, matching compareRect's tap
        // area.
        paint.setColor(0xFF3F8EFC);
        canvas.drawRect(compareRect, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("竞品", compareRect.centerX(), compareRect.centerY(), paint);
    }

    /** A tapped circle: its place in the data's original list. */
    public static class Sign {
        private final int index;

        Sign(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
