/*
 * Scroller that ignores any duration a caller passes and always uses its own: 250 ms unless
 * setDuration changes it. This gives every page switch the same speed.
 */
package com.dratetia.support.clad.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager's scroller whose page switches take a set time. */
public class AdScroller extends Scroller {
    private int duration = 250;

    public AdScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
