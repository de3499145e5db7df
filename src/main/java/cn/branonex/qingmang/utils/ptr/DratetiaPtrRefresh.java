/*
 * A pull-to-refresh frame that installs its own header and keeps a list of UI handlers. One
 * forwarding handler replays each callback to that list in insertion order. dispatchTouchEvent
 * remembers the last touch point between events. For moves that run more sideways than vertical,
 * it asks the recursive hit test isTouchOnScrollable whether the touch lies over a horizontally
 * scrolling child.
 */
package cn.branonex.qingmang.utils.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import cn.branonex.baojia.widget.PtrHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class DratetiaPtrRefresh extends PtrFrameLayout {

    private float lastX;
    private float lastY;
    /**
     * Kept in registration order; a handler added twice gets each callback twice.
     */
    private List<PtrUIHandler> listeners = new ArrayList<PtrUIHandler>();

    public DratetiaPtrRefresh(Context context) {
        super(context);
        initView(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor. The forwarder is registered through super.a because the
     * override below only appends to listeners; an unqualified call would put the forwarder into
     * its own list.
     */
    private void initView(Context context) {
        PtrHeaderView ptrHeaderView = new PtrHeaderView(context);
        setHeaderView(ptrHeaderView);
        a(ptrHeaderView);

        // A single handler registered with the base class forwards every callback to all added handlers.
        super.a(new PtrUIHandler() {
            @Override
            public void a(PtrFrameLayout ptrFrameLayout) {
                if (listeners.isEmpty()) {
                    return;
                }
                for (PtrUIHandler l : listeners) {
                    l.a(ptrFrameLayout);
                }
            }

            @Override
            public void b(PtrFrameLayout ptrFrameLayout) {
                if (listeners.isEmpty()) {
                    return;
                }
                for (PtrUIHandler l : listeners) {
                    l.b(ptrFrameLayout);
                }
            }

            @Override
            public void c(PtrFrameLayout ptrFrameLayout) {
                if (listeners.isEmpty()) {
                    return;
                }
                for (PtrUIHandler l : listeners) {
                    l.c(ptrFrameLayout);
                }
            }

            @Override
            public void d(PtrFrameLayout ptrFrameLayout) {
                if (listeners.isEmpty()) {
                    return;
                }
                for (PtrUIHandler l : listeners) {
                    l.d(ptrFrameLayout);
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PtrIndicator architecture) {
                if (listeners.isEmpty()) {
                    return;
                }
                for (PtrUIHandler l : listeners) {
                    l.onUIPositionChange(ptrFrameLayout, b, b1, architecture);
                }
            }
        });
    }

    @Override
    public void a(PtrUIHandler listener) {
        listeners.add(listener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so secondary-pointer actions fall outside every
        // case below.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous non-diverted event, not from the down
                // point. Example: last (100, 200), now (130, 210) gives 30 against 10, so the
                // child tree is hit-tested.
                float swipeX = Math.abs(ev.getX() - lastX);
                float swipeY = Math.abs(ev.getY() - lastY);
                // Horizontal swipes over a horizontally scrollable child skip the pull-to-refresh handling.
                if (swipeX > swipeY && isTouchOnScrollable(this, ev.getRawX(), ev.getRawY())) {
                    // The last point is not updated here, so later moves keep measuring from where
                    // the diverted run began.
                    return a(ev);
                } else {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Every other case, including up and vertical moves, reaches the base dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first: only children whose global visible bounds contain the point are searched, and
     * the first HorizontalScrollView or ViewPager found returns true. Raw coordinates are passed
     * because getGlobalVisibleRect reports global, not view-local, bounds.
     */
    private boolean isTouchOnScrollable(ViewGroup viewGroup, float x, float y) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            Rect rect = new Rect();
            childAt.getGlobalVisibleRect(rect);
            // Truncated to whole pixels for Rect.contains, whose right and bottom edges are
            // exclusive.
            final int ix = (int) x;
            final int iy = (int) y;
            if (rect.contains(ix, iy)) {
                if (childAt instanceof HorizontalScrollView) {
                    return true;
                }
                if (childAt instanceof ViewPager) {
                    return true;
                }
                if ((childAt instanceof ViewGroup) && isTouchOnScrollable((ViewGroup) childAt, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

}
