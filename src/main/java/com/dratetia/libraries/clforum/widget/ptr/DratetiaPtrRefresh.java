package com.dratetia.libraries.clforum.widget.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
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
import java.util.Iterator;
import java.util.List;

/**
 * Pull-to-refresh frame with a built-in PtrHeaderView. Handlers added through addPtrUIHandler go
 * into a local list and are fanned out by one relay handler registered with the parent class.
 */
public class DratetiaPtrRefresh extends PtrFrameLayout {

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
        PtrHeaderView header = new PtrHeaderView(context);
        setHeaderView(header);
        // This goes through the overridden addPtrUIHandler, so the header is stored in the local list, not given
        // to the parent directly.
        addPtrUIHandler(header);

        // super.addPtrUIHandler registers the relay itself with the parent class. Calling addPtrUIHandler here would only add
        // the relay to its own list, so no events would arrive.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout ptrFrameLayout) {
                // Each callback forwards to the handlers in the order they were added. Adding a
                // handler from inside a callback would throw ConcurrentModificationException.
                if (!handlers.isEmpty()) {
                    Iterator<PtrUIHandler> handlerIterator = handlers.iterator();
                    while (handlerIterator.hasNext()) {
                        PtrUIHandler mPtrUIHandler = handlerIterator.next();
                        mPtrUIHandler.onUIReset(ptrFrameLayout);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
                if (!handlers.isEmpty()) {
                    Iterator<PtrUIHandler> handlerIterator = handlers.iterator();
                    while (handlerIterator.hasNext()) {
                        PtrUIHandler mPtrUIHandler = handlerIterator.next();
                        mPtrUIHandler.onUIRefreshPrepare(ptrFrameLayout);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (!handlers.isEmpty()) {
                    Iterator<PtrUIHandler> handlerIterator = handlers.iterator();
                    while (handlerIterator.hasNext()) {
                        PtrUIHandler mPtrUIHandler = handlerIterator.next();
                        mPtrUIHandler.onUIRefreshBegin(ptrFrameLayout);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
                if (!handlers.isEmpty()) {
                    Iterator<PtrUIHandler> handlerIterator = handlers.iterator();
                    while (handlerIterator.hasNext()) {
                        PtrUIHandler mPtrUIHandler = handlerIterator.next();
                        mPtrUIHandler.onUIRefreshComplete(ptrFrameLayout);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!handlers.isEmpty()) {
                    Iterator<PtrUIHandler> handlerIterator = handlers.iterator();
                    while (handlerIterator.hasNext()) {
                        PtrUIHandler mPtrUIHandler = handlerIterator.next();
                        mPtrUIHandler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler handler) {
        handlers.add(handler);
    }

    private float lastX;
    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // A move that is more horizontal than vertical over a horizontally scrolling child
                // is sent to dispatchTouchEventSupper, which skips the pull-to-refresh handling. lastX and lastY
                // are then not updated for that event.
                if (Math.abs(event.getX() - lastX) > Math.abs(event.getY() - lastY)) {
                    if (isTouchInHorizontalChild(this, event.getRawX(), event.getRawY())) {
                        return dispatchTouchEventSupper(event);
                    }
                }
                // lastX and lastY track the previous event, so each move is compared against the
                // step just before it, not against the original down point.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
        }


        return super.dispatchTouchEvent(event);
    }

    /**
     * 点在横向滑动的控件上
     */
    private boolean isTouchInHorizontalChild(ViewGroup group, float x, float y) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = group.getChildAt(i);
            Rect rect = new Rect();
            childView.getGlobalVisibleRect(rect);
            // Matches by screen coordinates from getGlobalVisibleRect. It compares raw event x and
            // y, which are in screen coordinates as well.
            if (rect.contains((int) x, (int) y)) {
                if (childView instanceof HorizontalScrollView
                        || childView instanceof ViewPager) {
                    //横够滚动View
                    return true;
                }
                // A RecyclerView stops the search: only a LinearLayoutManager can return true, and
                // any other manager moves on to the next sibling without searching inside it.
                if (childView instanceof RecyclerView) {
                    //Recycler view
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) childView).getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        return ((LinearLayoutManager) layoutManager).getOrientation() == OrientationHelper.HORIZONTAL;
                    }
                } else if (childView instanceof ViewGroup && isTouchInHorizontalChild((ViewGroup) childView, x, y)) {
                    //ViewGroup
                    return true;
                }
            }
        }
        return false;
    }
}
