/*
 * Stand-in for the ViewPagerIndicator fork the code was written against (the served 2.4.1 build
 * lacks it): one icon per real page of an endless pager, spaced by the interval, the icon of the
 * page shown (position modulo the real count) selected; notifyDataSetChanged rebuilds the icons
 * when the pages arrive after setViewPager.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class InfiniteIconPageIndicator extends LinearLayout {

    private ViewPager pager;
    private int interval;

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setInterval(int px) {
        interval = px;
    }

    public void setViewPager(ViewPager view) {
        pager = view;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        InfiniteIconPagerAdapter adapter = (InfiniteIconPagerAdapter) pager.getAdapter();
        removeAllViews();
        for (int i = 0; i < adapter.getRealCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(interval, 0, interval, 0);
            addView(icon, lp);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        int index = position % Math.max(1, getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
