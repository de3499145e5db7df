/*
 * Stand-in for the ViewPagerIndicator fork the code was written against (the served 2.4.1 build
 * lacks it): one icon per real page of an endless pager, the icon of the page shown (position
 * modulo the real count) selected.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class InfiniteIconPageIndicator extends LinearLayout {

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(final ViewPager pager) {
        final InfiniteIconPagerAdapter adapter = (InfiniteIconPagerAdapter) pager.getAdapter();
        removeAllViews();
        for (int i = 0; i < adapter.getRealCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            addView(icon);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position % Math.max(1, adapter.getRealCount()));
            }
        });
        select(pager.getCurrentItem() % Math.max(1, adapter.getRealCount()));
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
