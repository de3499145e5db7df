/*
 * ViewPager whose touch-driven paging can be switched off. With paging disabled, it neither
 * intercepts nor consumes touch events, and it never reports its children to accessibility
 * services.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 可控制左右滑动支持的ViewPager
 */

public class CustomViewPager extends ViewPager {


    /**
     * Defaults to true, so the pager behaves like a normal ViewPager until this is changed.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * Returning false leaves child views free to receive touches; page changes made in code are
     * not affected.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 是否允许滑动
        return !pagingEnabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 是否允许滑动
        return !pagingEnabled ? false : super.onTouchEvent(event);
    }

    /**
     * Adding nothing to the list hides every child of the pager from accessibility services.
     */
    @Override public void addChildrenForAccessibility(ArrayList<View> arg0) {
        // 盲人模式中禁止调用
    }
}
