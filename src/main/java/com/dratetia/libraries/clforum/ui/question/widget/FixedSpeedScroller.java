/*
 * Scales every scroll's duration by a factor that stays 1 until set, so setting it before the
 * pager scrolls slows or speeds its page changes.
 */
package com.dratetia.libraries.clforum.ui.question.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager's scroller whose scrolls take durationFactor times as long as asked. */
public class FixedSpeedScroller extends Scroller {

    private double durationFactor = 1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A 250 ms scroll with factor 2.0 takes 500 ms; the product is truncated, so factor 0.5
        // turns 251 ms into 125.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
