/*
 * Advances the pager one page every scrollDuration milliseconds (4000 by default) while it is
 * attached to a window, pausing on a touch down and resuming on release. At construction it
 * replaces ViewPager's private scroller with a FixedSpeedScroller through reflection, which lets
 * setScrollDurationFactor scale the page-change animation. A DownUpListener, if set, is told of
 * each press and release.
 */
package com.dratetia.libraries.clforum.ui.question.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.dratetia.libraries.clforum.widget.HackyViewPager;

import java.lang.reflect.Field;

@SuppressWarnings("all")
public class MyViewPager extends HackyViewPager {

    private FixedSpeedScroller scroller = null;

    private int scrollDuration = 4000;

    private Handler handler = new Handler();

    public MyViewPager(Context context) {
        super(context);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initScroller();
    }

    /**
     * Reads ViewPager's private mScroller and static sInterpolator fields so the replacement keeps
     * the stock interpolator. Any failure is swallowed, which leaves the default scroller in place
     * and scroller null, and makes setScrollDurationFactor do nothing.
     */
    private void initScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller =
                    new FixedSpeedScroller(getContext(), (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
            field.setAccessible(false);
            interpolatorField.setAccessible(false);

        } catch (Exception e) {
        }

    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setDurationFactor(scrollFactor);
        }
    }


    private DownUpListener downUpListener;

    public MyViewPager.DownUpListener getDownUpListener() {
        return downUpListener;
    }

    public void setDownUpListener(MyViewPager.DownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The down is caught here so auto-play stops even when a child consumes the touch. A
        // release can reach both this method and onTouchEvent, so onUp and startAutoPlay may run
        // twice. Because scheduleNext clears pending posts first, only one advance stays queued.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (downUpListener != null) {
                    downUpListener.onDown();
                }
                stopAutoPlay();
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (downUpListener != null) {
                    downUpListener.onUp();
                }
                startAutoPlay();
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                if (downUpListener != null) {
                    downUpListener.onUp();
                }
                startAutoPlay();
            }
            break;
        }
        return super.onTouchEvent(ev);

    }

    /**
     * Takes effect at the next scheduling; an advance already posted keeps its old delay.
     */
    public void setDuration(int duration) {
        this.scrollDuration = duration;
    }


    public void stopAutoPlay() {
        handler.removeCallbacksAndMessages(null);

    }

    public void startAutoPlay() {
        scheduleNext();
    }

    /**
     * Each run advances one page and posts itself again, and every call clears the handler first,
     * so at most one advance is pending. ViewPager clamps the requested item to its last page:
     * with three pages at item 2, a request for item 3 stays on item 2.
     */
    private void scheduleNext() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int current = getCurrentItem() + 1;
                setCurrentItem(current, true);
                scheduleNext();
            }
        }, scrollDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    /**
     * Auto-play is tied to attach and detach, so no posted advance runs while the view is off the
     * window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    public interface DownUpListener {
        void onDown();

        void onUp();
    }

}
