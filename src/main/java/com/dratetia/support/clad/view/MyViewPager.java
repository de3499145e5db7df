/*
 * A pager that can turn off paging, reports touch phases, and swaps in its own scroller so the
 * length of page changes can be set. With canScroll true, dispatchTouchEvent passes DOWN, UP and
 * CANCEL to the TouchListener before normal dispatch. With canScroll false the listener is not
 * told; the gesture detector turns scroll and fling events into ACTION_CANCEL, so a drag does not
 * move the pages while a tap still reaches the pager. hookScroller runs in both constructors, and
 * setViewPagerScrollSpeed takes effect only if it succeeded.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.dratetia.support.clad.util.AdScroller;

import java.lang.reflect.Field;

/**
 * 解决viewpager可以滚动
 *
 */
public class MyViewPager extends ViewPager {

    private TouchListener touchListener;
    /**
     * The banner sets this to false when it holds a single ad.
     */
    private boolean canScroll = true; //默认为true表示可以滚动，否则单页不可滚动，而且禁用滑动手势

    public MyViewPager(Context context) {
        super(context);
        hookScroller();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        hookScroller();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isIntercept;
        // When scrolling is off, events the detector reports as handled, such as down and tap,
        // pass through normally; for scrolls and flings the event has already been changed to a
        // cancel, is still delivered, and false is returned.
        if (!canScroll) {
            if (gestureDetector.onTouchEvent(ev)) {
                isIntercept = super.onTouchEvent(ev);
            } else {
                super.onTouchEvent(ev);
                isIntercept = false;
            }
        } else {
            isIntercept = super.onTouchEvent(ev);
        }

        return isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isIntercept;
        if (!canScroll) {
            if (gestureDetector.onTouchEvent(ev)) {
                isIntercept = super.dispatchTouchEvent(ev);
            } else {
                super.dispatchTouchEvent(ev);
                isIntercept = false;
            }
        } else {
            // The listener hears about a touch before the pager handles it, so auto-scroll is
            // stopped before any drag starts.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchListener != null) touchListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchListener != null) touchListener.onTouchUp();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (touchListener != null) touchListener.onTouchCancel();
                    break;
            }
            isIntercept = super.dispatchTouchEvent(ev);
        }
        return isIntercept;
    }

    /**
     * Field initializers run after the ViewPager constructor, so getContext() is already available
     * here.
     */
    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
        @Override public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override public void onShowPress(MotionEvent e) {
        }

        @Override public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        // Turning both events into cancels makes the pager drop the drag instead of moving.
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            e1.setAction(MotionEvent.ACTION_CANCEL);
            e2.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }

        @Override public void onLongPress(MotionEvent e) {
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e, float velocityX, float velocityY) {
            e1.setAction(MotionEvent.ACTION_CANCEL);
            e.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }
    });


    /**
     * Stays null if the reflective hook fails, which makes setViewPagerScrollSpeed do nothing.
     */
    private AdScroller scroller = null;

    /**
     * 修改ViewPager切换时间
     */
    private void hookScroller() {
        // Any reflection failure is swallowed, leaving the default scroller in place.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            // The replacement uses an overshoot interpolator with tension 0.5, so each page change
            // slightly passes its target before settling.
            scroller = new AdScroller(getContext(), new OvershootInterpolator(0.5f));
            mScroller.set(MyViewPager.this, scroller);

            mScroller.setAccessible(false);
            sInterpolator.setAccessible(false);
        } catch (Exception e) {
        }
    }

    /**
     * 设置viewpager滑动时间间隔
     *
     * @param milliSecond
     */
    public void setViewPagerScrollSpeed(int milliSecond) {
        if (scroller != null) {
            scroller.setDuration(milliSecond);
        }
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 触摸事件回调
     */
    public interface TouchListener {
        /**
         * Only called while canScroll is true.
         */
        public void onTouchDown();

        public void onTouchCancel();

        public void onTouchUp();
    }
}
