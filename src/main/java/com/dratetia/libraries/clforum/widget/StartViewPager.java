/*
 * Sizes a ViewPager to the tallest page it can measure, so that the pager can wrap its content
 * height. Each attached child is measured with an unbounded height. If no child is attached yet,
 * adapter page 0 is built and measured instead. The largest height found is then passed to the
 * pager as an exact height, and that maximum is kept in a field across measure passes.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class StartViewPager extends ViewPager {

    /**
     * Largest child height seen so far, in pixels. It only ever grows, and while it is zero the
     * parent's own height spec is used.
     */
    int maxChildHeight = 0;

    public StartViewPager(Context context) {
        super(context);
    }

    public StartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = null;

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                view = getChildAt(i);
                // UNSPECIFIED lets the child report its full natural height instead of being held
                // to the pager's height spec.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();
                if (h > maxChildHeight) {
                    maxChildHeight = h;
                }
            }
        } else {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // With no children yet, page 0 is built here only to measure it. A Fragment's view
                // may still be null, in which case nothing is measured.
                Object item_0 = getAdapter().instantiateItem(this, 0);
                if (item_0 instanceof View) {
                    view = (View) item_0;
                } else {
                    view = ((Fragment) item_0).getView();
                }
                if (view != null) {
                    view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = view.getMeasuredHeight();
                    if (h > maxChildHeight) {
                        maxChildHeight = h;
                    }
                    if (getChildCount() > 0) {
                        // Drops any view that building page 0 attached, so the pager is again left
                        // with no children.
                        removeAllViews();
                    }
                }
            }
        }

        int height = maxChildHeight > 0 ? MeasureSpec.makeMeasureSpec(
                maxChildHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);
    }
}
