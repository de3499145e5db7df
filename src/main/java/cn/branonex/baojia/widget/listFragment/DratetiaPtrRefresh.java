/*
 * A pull-to-refresh frame that installs its own header and lets several UI handlers receive the
 * frame's callbacks. init gives super.a one forwarding handler that repeats each callback, in
 * order of registration, to every handler in the list. The overridden a(PtrUIHandler) only appends
 * to that list, starting with the header. dispatchTouchEvent looks for mostly horizontal moves
 * over a horizontal scroller or ViewPager and returns a(MotionEvent) for those instead of the
 * normal dispatch.
 */
package cn.branonex.baojia.widget.listFragment;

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

    /**
     * Filled only through the overridden a; a handler added twice is called twice.
     */
    private List<PtrUIHandler> handlers = new ArrayList<>();

    public DratetiaPtrRefresh(Context context) {
        super(context);
        init(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        PtrHeaderView headerView = new PtrHeaderView(context);
        setHeaderView(headerView);
        // Resolves to the override below, so the header only joins the list.
        a(headerView);

        // Forwards every UI event to all registered handlers
        super.a(new PtrUIHandler() {
            @Override
            public void a(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler ptrH : handlers) {
                        ptrH.a(frame);
                    }
                }
            }

            @Override
            public void b(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler ptrH : handlers) {
                        ptrH.b(frame);
                    }
                }
            }

            @Override
            public void c(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler ptrH : handlers) {
                        ptrH.c(frame);
                    }
                }
            }

            @Override
            public void d(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler ptrH : handlers) {
                        ptrH.d(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isPull, byte status, PtrIndicator ptrIndicator) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler ptrH : handlers) {
                        ptrH.onUIPositionChange(frame, isPull, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void a(PtrUIHandler ptrH) {
        handlers.add(ptrH);
    }

    /**
     * Position of the previous down or move event in view coordinates; each move is compared with
     * it.
     */
    private float lastX;
    private float lastY;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move of 20 px across and 5 px down is mostly horizontal. Over a
                // HorizontalScrollView (ComparisonScrollView included) or a ViewPager it returns
                // a(ev), skipping both the normal dispatch and the position update below, so the
                // next move is measured from the older point.
                if (Math.abs(ev.getX() - lastX) > Math.abs(ev.getY() - lastY) && hasHorizontalScrollAt(this, ev.getRawX(), ev.getRawY())) {
                    return a(ev);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first search of the children whose visible screen rectangle holds the point. It
     * returns true at the first HorizontalScrollView or ViewPager found, descends into other
     * ViewGroups, and returns false if none is hit.
     */
    private boolean hasHorizontalScrollAt(ViewGroup root, float x, float y) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            Rect childRect = new Rect();
            // Children are matched by screen position, so x and y must be screen-relative too;
            // callers pass the raw event coordinates for that.
            child.getGlobalVisibleRect(childRect);
            if (childRect.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof ViewGroup && hasHorizontalScrollAt((ViewGroup) child, x, y)){
                    return true;
                }
            }
        }
        return false;
    }
}
